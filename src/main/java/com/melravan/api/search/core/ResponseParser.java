/*
 * Static helpers turn the gateway's org.json payloads into the search model objects: tips, POIs,
 * districts, geocode and reverse-geocode results, and driving and bike routes. Every public entry
 * point handles null or wrong-typed input by returning an empty list or a freshly constructed
 * result, and it skips array elements that are not objects. Missing fields fall back to null
 * strings or zero numbers through the opt accessors. Shared helpers turn coordinates into
 * "x,y;x,y" polyline text, split WKT geometry into rings and polygons, and copy pass-through
 * arrays into raw lists.
 */
package com.melravan.api.search.core;

import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictItem;
import com.melravan.api.search.model.DistrictPolygon;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodePoi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.RoutePath;
import com.melravan.api.search.model.RouteStep;
import com.melravan.api.search.model.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把网关返回的 JSON 转成 SDK 的结果模型。
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * Takes Object so that a non-array payload (an object, a string or null) gives an empty list
     * through asArray instead of failing.
     */
    public static List<Tip> parseTips(Object result) {
        List<Tip> list = new ArrayList<>();
        JSONArray arr = asArray(result);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject dic = arr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            Tip tip = new Tip();
            tip.setUid(dic.optString("uid", null));
            tip.setName(dic.optString("name", null));
            tip.setAddress(dic.optString("address", null));
            tip.setAdcode(dic.optString("adcode", null));
            list.add(tip);
        }
        return list;
    }

    /**
     * total is the number of entries actually parsed, so non-object elements are neither in the
     * list nor counted; a non-array input gives an empty list and a total of 0.
     */
    public static DistrictResult parseDistricts(Object result) {
        DistrictResult r = new DistrictResult();
        r.setDistricts(new ArrayList<DistrictItem>());
        JSONArray arr = asArray(result);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject dic = arr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            r.getDistricts().add(parseDistrictItem(dic));
        }
        r.setTotal(r.getDistricts().size());
        return r;
    }

    /**
     * Builds one district and recurses into subCityInfoList, so nested levels become a tree of the
     * same type; recursion depth follows the nesting of the payload.
     */
    private static DistrictItem parseDistrictItem(JSONObject dic) {
        DistrictItem item = new DistrictItem();
        item.setName(dic.optString("name", null));
        item.setAdcode(optString(dic, "adcode"));
        item.setLevel(optString(dic, "level"));
        double x = dic.optDouble("x", 0);
        double y = dic.optDouble("y", 0);
        // When both coordinates are absent or zero, no center is set; y is passed first, matching
        // the (lat, lng) order used in pointFromCoordString.
        if (x != 0 || y != 0) {
            item.setCenter(new LatLonPoint(y, x));
        }
        item.setGeometry(dic.optString("geom", null));
        // Both fields are built from the same geom text: polygons group rings per polygon into an
        // outer ring and holes, while polylines list every ring flat. Both are empty when geom is
        // absent.
        item.setPolygons(parseWktPolygons(item.getGeometry()));
        item.setPolylines(parseWktRings(item.getGeometry()));
        // subDistrictNum is the server's own count and is not checked against the size of the
        // parsed subdistrict list.
        item.setSubDistrictNum(dic.optInt("subCityNum", 0));
        List<DistrictItem> subs = new ArrayList<>();
        JSONArray subArr = dic.optJSONArray("subCityInfoList");
        for (int i = 0; subArr != null && i < subArr.length(); i++) {
            JSONObject sub = subArr.optJSONObject(i);
            if (sub != null) {
                subs.add(parseDistrictItem(sub));
            }
        }
        item.setSubDistricts(subs);
        return item;
    }

    /**
     * 行政区 WKT geom
     * / 外环 + 空心环集合：第 1 个环是外环，其后是镂空。
     * 坐标原样以"x,y"文本保存
     */
    private static final Pattern WKT_RING_PATTERN =
            Pattern.compile("\\(([^()]*)\\)");

    /**
     * Matches one polygon in WKT: an opening parenthesis, one or more innermost ring groups
     * separated by commas and whitespace, then a closing parenthesis. Group 1 is the ring list
     * without the enclosing parentheses.
     */
    private static final Pattern WKT_POLYGON_PATTERN = Pattern.compile("\\(\\s*((?:\\([^()]*\\)\\s*,?\\s*)+)\\)");

    /** 解析 WKT 多边形集合，MULTIPOLYGON 中每个括号组合就是一个独立 polygon，保留镂空折线。 */
    static List<DistrictPolygon> parseWktPolygons(String wkt) {
        List<DistrictPolygon> polygons = new ArrayList<>();
        if (wkt == null || wkt.isEmpty()) {
            return polygons;
        }
        // Example: "POLYGON((1 2,3 4,5 6),(7 8,9 10,11 12))" gives one match whose group 1 holds
        // both rings, so the outer polyline is "1,2;3,4;5,6" and the single hole is
        // "7,8;9,10;11,12". In a MULTIPOLYGON each doubly parenthesised group is found separately
        // and becomes its own DistrictPolygon.
        Matcher m = WKT_POLYGON_PATTERN.matcher(wkt);
        while (m.find()) {
            List<String> rings = parseWktRings(m.group(1));
            // A polygon group with no ring that has a valid two-token point is dropped, so every
            // DistrictPolygon added has an outer ring.
            if (rings.isEmpty()) {
                continue;
            }
            DistrictPolygon polygon = new DistrictPolygon();
            polygon.setOuterPolyline(rings.get(0));
            // The subList is copied into a new list, so the holes do not stay a view over the
            // temporary rings list.
            polygon.setHolePolylines(rings.size() > 1 ? new ArrayList<>(rings.subList(1, rings.size())) : new ArrayList<>());
            polygons.add(polygon);
        }
        return polygons;
    }

    /**
     * Finds every innermost parenthesised group, because WKT_RING_PATTERN allows no parentheses
     * inside a match, and turns each group into one polyline string in source order. Called on a
     * whole geometry, it returns all rings of all polygons as one flat list.
     */
    static List<String> parseWktRings(String wkt) {
        List<String> rings = new ArrayList<>();
        if (wkt == null || wkt.isEmpty()) {
            return rings;
        }
        Matcher m = WKT_RING_PATTERN.matcher(wkt);
        while (m.find()) {
            String ring = m.group(1).trim();
            if (ring.isEmpty()) {
                continue;
            }
            // 环内点以逗号分隔、点内 "x y" 以空格分隔，输出为 "x,y;x,y…"
            StringBuilder sb = new StringBuilder();
            for (String pt : ring.split(",")) {
                // A point with other than two tokens, such as "1 2 3" with a third coordinate, is
                // dropped while the rest of its ring is kept.
                String[] xy = pt.trim().split("\\s+");
                if (xy.length != 2) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(xy[0].trim()).append(',').append(xy[1].trim());
            }
            // A ring whose points were all dropped is not added, so positions in the result can
            // differ from ring positions in the source text.
            if (sb.length() > 0) {
                rings.add(sb.toString());
            }
        }
        return rings;
    }

    /**
     * Unlike tips, adcode and cityadcode go through the optString helper, so a numeric value
     * becomes its text and a JSON null becomes Java null.
     */
    public static List<Poi> parsePois(Object result) {
        List<Poi> list = new ArrayList<>();
        JSONArray arr = asArray(result);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject dic = arr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            Poi poi = new Poi();
            poi.setUid(dic.optString("uid", null));
            poi.setName(dic.optString("name", null));
            poi.setAddress(dic.optString("address", null));
            poi.setAdcode(optString(dic, "adcode"));
            poi.setCityadcode(optString(dic, "cityadcode"));
            poi.setTypeName(dic.optString("type_name", null));
            poi.setExttype(dic.optString("exttype", null));
            // Location is set only when the location object exists; a missing lat or lng inside it
            // becomes 0.
            JSONObject loc = dic.optJSONObject("location");
            if (loc != null) {
                poi.setLocation(new LatLonPoint(loc.optDouble("lat", 0), loc.optDouble("lng", 0)));
            }
            list.add(poi);
        }
        return list;
    }

    public static GeocodeResult parseGeocode(JSONObject result) {
        GeocodeResult r = new GeocodeResult();
        if (result == null) {
            return r;
        }
        // Unlike the district parser, the location below is always set, so a response without
        // xcoord and ycoord yields a (0, 0) point rather than no point.
        r.setSrc(result.optString("src", null));
        r.setType(result.optString("type", null));
        // 网关地理编码返回的是 "xcoord"（经度）/ "ycoord"（纬度）
        r.setLocation(new LatLonPoint(result.optDouble("ycoord", 0), result.optDouble("xcoord", 0)));
        r.setAdcode(optString(result, "adcode"));
        r.setProvince(result.optString("province", null));
        r.setCity(result.optString("city", null));
        r.setDistrict(result.optString("district", null));
        r.setGeoLevel(result.optString("geo_level", null));
        r.setGeoLevelDesc(result.optString("geo_level_desc", null));
        r.setMark(result.optString("mark", null));
        r.setMarkDesc(result.optString("mark_desc", null));
        r.setSrcAddress(result.optString("src_address", null));
        return r;
    }

    /**
     * Null input gives an empty result; as in parseGeocode, the location is always set and may be
     * (0, 0).
     */
    public static ReGeocodeResult parseReGeocode(JSONObject result) {
        ReGeocodeResult r = new ReGeocodeResult();
        if (result == null) {
            return r;
        }
        r.setName(result.optString("name", null));
        r.setAoi(result.optString("aoi", null));
        r.setLocation(new LatLonPoint(result.optDouble("ycoord", 0), result.optDouble("xcoord", 0)));
        r.setAdcode(optString(result, "adcode"));
        r.setRegcode(optString(result, "regcode"));
        r.setProvinceCode(result.optString("province_code", null));
        r.setProvince(result.optString("province", null));
        r.setCity(result.optString("city", null));
        r.setDistrict(result.optString("district", null));
        r.setTown(result.optString("town", null));
        r.setRoad(result.optString("road", null));
        r.setStreetNo(result.optString("street_no", null));
        List<ReGeocodePoi> pois = new ArrayList<>();
        JSONArray poiArr = result.optJSONArray("poiList");
        for (int i = 0; poiArr != null && i < poiArr.length(); i++) {
            JSONObject dic = poiArr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            ReGeocodePoi poi = new ReGeocodePoi();
            poi.setName(dic.optString("name", null));
            poi.setAdcode(optString(dic, "adcode"));
            // Each nearby POI reads x and y and passes y first as latitude; distance defaults to 0
            // when absent.
            poi.setLocation(new LatLonPoint(dic.optDouble("y", 0), dic.optDouble("x", 0)));
            poi.setDistance(dic.optDouble("distance", 0));
            poi.setType(dic.optString("type", null));
            poi.setDirection(dic.optString("direction", null));
            pois.add(poi);
        }
        r.setPoiList(pois);
        // aoiList, roadList and custList are kept as raw org.json values without conversion; an
        // absent key gives an empty list.
        r.setAoiList(toRawList(result.optJSONArray("aoiList")));
        r.setRoadList(toRawList(result.optJSONArray("roadList")));
        r.setCustList(toRawList(result.optJSONArray("custList")));
        return r;
    }

    /**
     * Numeric summary fields default to 0 when absent; traLightCount is read as an int, so a
     * fractional value is truncated.
     */
    public static DrivingRouteResult parseDrivingRoute(JSONObject result) {
        DrivingRouteResult r = new DrivingRouteResult();
        if (result == null) {
            return r;
        }
        r.setSrc(result.optString("src", null));
        r.setDist(result.optDouble("dist", 0));
        r.setTime(result.optDouble("time", 0));
        r.setTolls(result.optDouble("tolls", 0));
        r.setTollsDistance(result.optDouble("tollsDistance", 0));
        r.setHighway(result.optDouble("highway", 0));
        r.setTraLightCount(result.optInt("traLightCount", 0));
        r.setFlen(result.optDouble("flen", 0));
        r.setTlen(result.optDouble("tlen", 0));
        JSONObject query = result.optJSONObject("query");
        if (query != null) {
            // The whole query object is kept as it is, next to the start and end points taken from
            // it.
            r.setQuery(query);
            JSONObject start = query.optJSONObject("start");
            if (start != null) {
                r.setStartLocation(new LatLonPoint(start.optDouble("y", 0), start.optDouble("x", 0)));
            }
            JSONObject end = query.optJSONObject("end");
            if (end != null) {
                r.setEndLocation(new LatLonPoint(end.optDouble("y", 0), end.optDouble("x", 0)));
            }
        }
        // 规划线：coords 数组拼成 "x,y;x,y…"
        r.setPolyline(joinCoords(result.optJSONArray("coords")));
        r.setSteps(parseSteps(result.optJSONArray("steps")));
        r.setVoiRule(toRawList(result.optJSONArray("voi_rule")));
        JSONArray wayPoints = result.optJSONArray("wayPointList");
        // Both spellings of the key are accepted; wayPointList wins when both are present, and
        // when neither exists the list is empty.
        if (wayPoints == null) {
            wayPoints = result.optJSONArray("wayPointsList");
        }
        r.setWayPointList(toRawList(wayPoints));
        return r;
    }

    /**
     * origin and destination arrive as "lng,lat" text and go through pointFromCoordString, so they
     * may be null; each path gets its own steps from the step parser that driving routes also use.
     */
    public static BikeRouteResult parseBikeRoute(JSONObject result) {
        BikeRouteResult r = new BikeRouteResult();
        if (result == null) {
            return r;
        }
        r.setOrigin(pointFromCoordString(result.optString("origin", null)));
        r.setDestination(pointFromCoordString(result.optString("destination", null)));
        List<RoutePath> paths = new ArrayList<>();
        JSONArray pathArr = result.optJSONArray("paths");
        for (int i = 0; pathArr != null && i < pathArr.length(); i++) {
            JSONObject dic = pathArr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            RoutePath path = new RoutePath();
            path.setDistance(dic.optDouble("distance", 0));
            path.setDuration(dic.optDouble("duration", 0));
            path.setFlen(dic.optDouble("flen", 0));
            path.setTlen(dic.optDouble("tlen", 0));
            path.setTrafficlightCount(dic.optInt("trafficlight_count", 0));
            // The path polyline is stored as the server's string; it is not rebuilt through
            // joinCoords.
            path.setPolyline(dic.optString("polyline", null));
            path.setOrigin(pointFromCoordString(dic.optString("origin", null)));
            path.setDestination(pointFromCoordString(dic.optString("destination", null)));
            path.setViaPoints(toRawList(dic.optJSONArray("via_point")));
            path.setSteps(parseSteps(dic.optJSONArray("steps")));
            paths.add(path);
        }
        r.setPaths(paths);
        return r;
    }

    /**
     * Shared by driving and bike parsing; distance and duration are read with optInt, so 12.7
     * becomes 12, unlike the double-valued path totals.
     */
    private static List<RouteStep> parseSteps(JSONArray arr) {
        List<RouteStep> steps = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject dic = arr.optJSONObject(i);
            if (dic == null) {
                continue;
            }
            RouteStep step = new RouteStep();
            step.setInstruction(dic.optString("instruction", null));
            step.setDirection(dic.optString("direction", null));
            step.setRoad(dic.optString("road", null));
            step.setDistance(dic.optInt("distance", 0));
            step.setDuration(dic.optInt("duration", 0));
            step.setAction(dic.optString("action", null));
            step.setAssistantAction(dic.optString("assistant_action", null));
            steps.add(step);
        }
        return steps;
    }

    /** coords 元素可为 [x,y] 数组、"x,y" 字符串或 {x,y}/{lng,lat} 对象。 */
    private static String joinCoords(JSONArray coords) {
        // Absent or empty coords give an empty string, never null.
        if (coords == null || coords.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < coords.length(); i++) {
            // Example: [[113.9,22.5],"114.0,22.6",{"lng":114.1,"lat":22.7}] becomes
            // "113.9,22.5;114.0,22.6;114.1,22.7". Pairs of other lengths and elements of any other
            // type, such as numbers or JSON null, are skipped.
            Object elem = coords.opt(i);
            String pt = null;
            if (elem instanceof JSONArray) {
                JSONArray pair = (JSONArray) elem;
                if (pair.length() == 2) {
                    pt = pair.optString(0) + "," + pair.optString(1);
                }
            } else if (elem instanceof String) {
                pt = (String) elem;
            } else if (elem instanceof JSONObject) {
                JSONObject dic = (JSONObject) elem;
                // x takes precedence over lng and y over lat; when neither key is present, the
                // coordinate prints as 0.0.
                String x = dic.has("x") ? String.valueOf(dic.optDouble("x")) : String.valueOf(dic.optDouble("lng", 0));
                String y = dic.has("y") ? String.valueOf(dic.optDouble("y")) : String.valueOf(dic.optDouble("lat", 0));
                pt = x + "," + y;
            }
            if (pt == null || pt.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(pt);
        }
        return sb.toString();
    }

    /** 规划起终点："lng,lat"；空串 / "0,0" 视为缺省返回 null。 */
    private static LatLonPoint pointFromCoordString(String coordStr) {
        if (coordStr == null || coordStr.isEmpty()) {
            return null;
        }
        // Example: "113.93,22.54" gives latitude 22.54 and longitude 113.93, while "1,2,3" or "5"
        // give null.
        String[] parts = coordStr.split(",");
        if (parts.length != 2) {
            return null;
        }
        // A part that is not a number makes parseDouble throw NumberFormatException, which is not
        // caught here and propagates out of the calling parse method.
        double lng = Double.parseDouble(parts[0].trim());
        double lat = Double.parseDouble(parts[1].trim());
        if (lng == 0 && lat == 0) {
            return null;
        }
        return new LatLonPoint(lat, lng);
    }

    /**
     * Anything that is not a JSONArray, including a JSONObject or null, becomes null, and the
     * callers' loop guards treat that as empty.
     */
    private static JSONArray asArray(Object value) {
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * Elements are copied exactly as opt returns them, so JSON null entries stay as the
     * JSONObject.NULL sentinel.
     */
    private static List<Object> toRawList(JSONArray arr) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.opt(i));
        }
        return list;
    }

    /**
     * A missing key and a JSON null both give Java null; any other value goes through
     * String.valueOf, so a numeric adcode such as 440300 becomes "440300".
     */
    private static String optString(JSONObject dic, String key) {
        Object v = dic.opt(key);
        return (v == null || v == JSONObject.NULL) ? null : String.valueOf(v);
    }
}
