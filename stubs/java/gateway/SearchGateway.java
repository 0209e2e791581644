/*
 * A small working replacement for the search gateway, for local runs and tests. It answers the
 * paths of SFMSearchConfig from a place list that ships beside it (places.txt: places and district
 * outlines of two cities): tips and keyword search by name within a region, geocode by address,
 * reverse geocode by the nearest places within range and the district outline that holds the
 * point, district search by name with sub-districts, and routes as straight legs through the
 * waypoints, timed at a fixed speed per mode. Lookups answer {"status":0,"result":...}, routes
 * {"success":true,"result":{...}}, the shapes the SDK's checkServiceResult and ResponseParser
 * read. A request without ak gets a body holding only "message", as a gateway refuses it; an
 * unknown path gets 404. JDK only:
 *     java stubs/java/gateway/SearchGateway.java 8089 [stubs/java/gateway/places.txt]
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchGateway {

    record Place(String uid, String name, String address, String city, String district, String adcode,
                 String type, double lat, double lng) {
    }

    record District(String name, String adcode, String level, String parent, String wkt, List<double[][]> rings) {
        /** The adcode digits shared by everything inside: 2 for a province, 4 for a city, 6 for a district. */
        String prefix() {
            return adcode.substring(0, 2 * Integer.parseInt(level));
        }
    }

    /** A refusal by the service itself, answered in the endpoint's normal shape with this code. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Pattern RING = Pattern.compile("\\(([^()]*)\\)");
    private static final Pattern BODY_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:\\\\.|[^\"\\\\])*\"|[-\\w.+]+)");
    private static final Pattern ROAD = Pattern.compile("^(.*?(?:大道|路|街|道))(\\d+号)?");
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final List<Place> places = new ArrayList<>();
    private final List<District> districts = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, Object>> lookups = new HashMap<>();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/java/gateway/places.txt");
        HttpServer server = start(port, data);
        System.out.println("search gateway on http://localhost:" + server.getAddress().getPort());
    }

    /** Loads the place list and starts serving; port 0 picks a free port. */
    public static HttpServer start(int port, Path data) throws IOException {
        SearchGateway gateway = new SearchGateway(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    private SearchGateway(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (line.startsWith("P|")) {
                places.add(new Place(String.format("P%04d", places.size() + 1), f[1], f[2], f[3], f[4], f[5], f[6],
                        Double.parseDouble(f[7]), Double.parseDouble(f[8])));
            } else if (line.startsWith("D|")) {
                districts.add(new District(f[1], f[2], f[3], f[4], f[5], rings(f[5])));
            }
        }
        lookups.put("/opsdkapi/v2/bs/tips", p -> page(p, match(p), pl -> obj("uid", pl.uid, "name", pl.name,
                "address", pl.address, "adcode", pl.adcode)));
        lookups.put("/opsdkapi/v2/place/search", p -> page(p, match(p), pl -> obj("uid", pl.uid, "name", pl.name,
                "address", pl.address, "adcode", pl.adcode, "cityadcode", pl.adcode.substring(0, 4) + "00",
                "type_name", pl.type, "location", obj("lat", pl.lat, "lng", pl.lng))));
        lookups.put("/opsdkapi/v2/geocode/geo", this::geocode);
        lookups.put("/opsdkapi/v2/geocode/rgeo", this::reverseGeocode);
        lookups.put("/opsdkapi/v2/getCityInfo", this::district);
        routes.put("/opsdkapi/v2/middleService/normalCarRoutePlan", p -> drivingRoute(p, 40));
        routes.put("/opsdkapi/v2/middleService/carRoutePlan", p -> drivingRoute(p, 40));
        routes.put("/opsdkapi/v2/middleService/bikeRoutePlan", this::ridingRoute);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            boolean route = routes.containsKey(path);
            Function<Map<String, String>, Object> handler = route ? routes.get(path) : lookups.get(path);
            if (handler == null) {
                send(ex, 404, obj("message", "no route matched: " + path));
                return;
            }
            Map<String, String> p = params(ex);
            if (p.getOrDefault("ak", "").isEmpty()) {
                send(ex, 200, obj("message", "No API key found in request"));
                return;
            }
            Object body;
            try {
                Object result = handler.apply(p);
                body = route ? obj("success", true, "code", 0, "result", result) : obj("status", 0, "result", result);
            } catch (RuntimeException e) {
                Refusal r = e instanceof Refusal refusal ? refusal : new Refusal(1001, "参数格式错误: " + e);
                body = route ? obj("success", false, "code", r.code, "message", r.getMessage())
                        : obj("status", r.code, "message", r.getMessage());
            }
            send(ex, 200, body);
        }
    }

    /** Query parameters, then the fields of a flat JSON body, then the ak header when ak is still absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Matcher m = BODY_FIELD.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            String v = m.group(2);
            p.put(m.group(1), v.startsWith("\"") ? unescape(v.substring(1, v.length() - 1)) : v);
        }
        String header = ex.getRequestHeaders().getFirst("ak");
        if (header != null && p.getOrDefault("ak", "").isEmpty()) {
            p.put("ak", header);
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(sb, body);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ------------------------------------------------------------------ lookups

    /** Places whose name holds the query, inside the region. */
    private List<Place> match(Map<String, String> p) {
        String q = required(p, "query").toLowerCase(Locale.ROOT);
        String region = required(p, "region");
        return places.stream().filter(pl -> pl.name.toLowerCase(Locale.ROOT).contains(q) && inRegion(pl, region)).toList();
    }

    private List<Object> page(Map<String, String> p, List<Place> found, Function<Place, Object> item) {
        int num = Math.max(1, Integer.parseInt(p.getOrDefault("page_num", "1")));
        int size = Math.max(0, Integer.parseInt(p.getOrDefault("page_size", "10")));
        int from = (int) Math.min(found.size(), (long) (num - 1) * size);
        return found.subList(from, from + Math.min(found.size() - from, size)).stream().map(item).toList();
    }

    /** A region is a district, city or province given by name, leading part of the name, or adcode. */
    private boolean inRegion(Place pl, String region) {
        return districtsNamed(region).stream().anyMatch(d -> pl.adcode.startsWith(d.prefix()));
    }

    private List<District> districtsNamed(String name) {
        String n = name.trim();
        return districts.stream().filter(d -> d.name.startsWith(n) || d.adcode.equals(n)).toList();
    }

    private Object geocode(Map<String, String> p) {
        String address = required(p, "address");
        String city = p.getOrDefault("city", "");
        List<Place> candidates = places.stream().filter(pl -> city.isEmpty() || inRegion(pl, city)).toList();
        Place place = locate(address, candidates);
        if (place != null) {
            boolean exact = address.contains(place.address);
            return obj("src", "local", "type", place.type, "xcoord", place.lng, "ycoord", place.lat,
                    "adcode", place.adcode, "province", nameOf(place.adcode.substring(0, 2) + "0000"),
                    "city", place.city, "district", place.district, "geo_level", "poi", "geo_level_desc", "兴趣点",
                    "mark", exact ? "1" : "2", "mark_desc", exact ? "精确匹配" : "模糊匹配", "src_address", address);
        }
        // No place: the deepest district named in the address, e.g. "广东省深圳市南山区".
        District d = districts.stream().filter(x -> address.contains(x.name))
                .filter(x -> city.isEmpty() || districtsNamed(city).stream().anyMatch(c -> x.adcode.startsWith(c.prefix())))
                .max(Comparator.comparing(District::level)).orElse(null);
        if (d == null) {
            throw new Refusal(1004, "未找到匹配地址: " + address);
        }
        double[] c = center(d);
        String[] names = adminNames(d.adcode);
        String[] level = {"province", "省份", "city", "城市", "district", "区县"};
        int i = 2 * (Integer.parseInt(d.level) - 1);
        return obj("src", "local", "type", "行政区划", "xcoord", c[0], "ycoord", c[1], "adcode", d.adcode,
                "province", names[0], "city", names[1], "district", names[2], "geo_level", level[i],
                "geo_level_desc", level[i + 1], "mark", "1", "mark_desc", "精确匹配", "src_address", address);
    }

    /**
     * The place whose address or name appears in the text (an address match first), else the first
     * place inside the districts the text names whose address holds the rest of the text.
     */
    private Place locate(String text, List<Place> candidates) {
        String rest = text;
        List<String> prefixes = new ArrayList<>();
        for (District d : districts) {
            if (rest.contains(d.name)) {
                rest = rest.replace(d.name, "");
                prefixes.add(d.prefix());
            }
        }
        String tail = rest.trim();
        return candidates.stream().filter(pl -> text.contains(pl.address) || text.contains(pl.name))
                .max(Comparator.comparingInt(pl -> text.contains(pl.address) ? 1000 + pl.address.length() : pl.name.length()))
                .orElseGet(() -> tail.isEmpty() ? null : candidates.stream().filter(pl -> pl.address.contains(tail)
                        && prefixes.stream().allMatch(pl.adcode::startsWith)).findFirst().orElse(null));
    }

    private Object reverseGeocode(Map<String, String> p) {
        double x = Double.parseDouble(required(p, "x"));
        double y = Double.parseDouble(required(p, "y"));
        int range = Integer.parseInt(p.getOrDefault("range", "1000"));
        District d = districts.stream().filter(z -> contains(z, x, y)).max(Comparator.comparing(District::level))
                .orElseThrow(() -> new Refusal(1004, "坐标不在服务范围内"));
        String[] names = adminNames(d.adcode);
        List<Place> near = places.stream().filter(pl -> distance(y, x, pl.lat, pl.lng) <= range)
                .sorted(Comparator.comparingDouble(pl -> distance(y, x, pl.lat, pl.lng))).limit(10).toList();
        List<Object> poiList = new ArrayList<>();
        for (Place pl : near) {
            poiList.add(obj("name", pl.name, "adcode", pl.adcode, "x", pl.lng, "y", pl.lat,
                    "distance", (double) Math.round(distance(y, x, pl.lat, pl.lng)), "type", pl.type,
                    "direction", direction(x, y, pl.lng, pl.lat)));
        }
        Map<String, Object> r = obj("name", names[0] + names[1] + names[2] + (near.isEmpty() ? "" : near.get(0).address),
                "xcoord", x, "ycoord", y, "adcode", d.adcode, "province_code", d.adcode.substring(0, 2) + "0000",
                "province", names[0], "city", names[1], "district", names[2], "poiList", poiList);
        Matcher road = ROAD.matcher(near.isEmpty() ? "" : near.get(0).address);
        if (road.find()) {
            r.put("road", road.group(1));
            if (road.group(2) != null) {
                r.put("street_no", road.group(2));
            }
        }
        return r;
    }

    private Object district(Map<String, String> p) {
        List<District> found = districtsNamed(required(p, "adarea"));
        boolean subs = !"0".equals(p.getOrDefault("showSubLevel", "1"));
        boolean geom = !"0".equals(p.getOrDefault("extensions", "0"));
        List<Object> data = new ArrayList<>();
        for (District d : found) {
            data.add(districtJson(d, subs, geom));
        }
        return obj("data", data);
    }

    private Map<String, Object> districtJson(District d, boolean subs, boolean geom) {
        double[] c = center(d);
        List<District> children = districts.stream().filter(z -> z.parent.equals(d.adcode)).toList();
        Map<String, Object> r = obj("name", d.name, "adcode", d.adcode, "level", d.level, "x", c[0], "y", c[1],
                "geom", geom ? d.wkt : null, "subCityNum", children.size());
        if (subs) {
            List<Object> list = new ArrayList<>();
            for (District child : children) {
                list.add(districtJson(child, false, geom));
            }
            r.put("subCityInfoList", list);
        }
        return r;
    }

    // ------------------------------------------------------------------ routes

    private Object drivingRoute(Map<String, String> p, double kmh) {
        List<double[]> pts = routePoints(p, true);
        List<Object> coords = new ArrayList<>();
        List<Object> wayPoints = new ArrayList<>();
        for (int i = 0; i < pts.size(); i++) {
            coords.add(List.of(pts.get(i)[0], pts.get(i)[1]));
            if (i > 0 && i < pts.size() - 1) {
                wayPoints.add(obj("x", pts.get(i)[0], "y", pts.get(i)[1]));
            }
        }
        double dist = length(pts);
        return obj("src", "local", "dist", (double) Math.round(dist), "time", (double) Math.round(dist / (kmh / 3.6)),
                "tolls", 0, "tollsDistance", 0, "highway", 0, "traLightCount", 0,
                "query", obj("start", obj("x", pts.get(0)[0], "y", pts.get(0)[1]),
                        "end", obj("x", pts.get(pts.size() - 1)[0], "y", pts.get(pts.size() - 1)[1])),
                "coords", coords, "steps", steps(pts, kmh, "行驶"), "wayPointList", wayPoints);
    }

    /** Bike (travelType 1, 15 km/h; 2 e-bike, 20 km/h) and walk (travelType 3, 5 km/h) share this path. */
    private Object ridingRoute(Map<String, String> p) {
        String type = p.getOrDefault("travelType", "1");
        double kmh = "3".equals(type) ? 5 : "2".equals(type) ? 20 : 15;
        List<double[]> pts = routePoints(p, false);
        StringBuilder polyline = new StringBuilder();
        for (double[] pt : pts) {
            polyline.append(polyline.length() > 0 ? ";" : "").append(lngLat(pt));
        }
        String origin = lngLat(pts.get(0));
        String destination = lngLat(pts.get(pts.size() - 1));
        double dist = length(pts);
        return obj("origin", origin, "destination", destination, "paths", List.of(obj(
                "distance", (double) Math.round(dist), "duration", (double) Math.round(dist / (kmh / 3.6)),
                "trafficlight_count", 0, "polyline", polyline.toString(), "origin", origin, "destination", destination,
                "steps", steps(pts, kmh, "3".equals(type) ? "步行" : "骑行"))));
    }

    /** Origin, waypoints ("lng,lat|lng,lat"), destination; an end given by address is looked up in the place list. */
    private List<double[]> routePoints(Map<String, String> p, boolean withWaypoints) {
        List<double[]> pts = new ArrayList<>();
        pts.add(endPoint(p, "x1", "y1", "origin", "起点"));
        String waypoints = p.getOrDefault("waypoints", "");
        for (String wp : withWaypoints && !waypoints.isEmpty() ? waypoints.split("\\|") : new String[0]) {
            String[] xy = wp.split(",");
            pts.add(new double[]{Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())});
        }
        pts.add(endPoint(p, "x2", "y2", "destination", "终点"));
        return pts;
    }

    private double[] endPoint(Map<String, String> p, String xKey, String yKey, String addrKey, String label) {
        if (p.containsKey(xKey) && p.containsKey(yKey)) {
            return new double[]{Double.parseDouble(p.get(xKey)), Double.parseDouble(p.get(yKey))};
        }
        String address = p.get(addrKey);
        if (address == null || address.isEmpty()) {
            throw new Refusal(1001, "缺少" + label);
        }
        Place place = locate(address, places);
        if (place == null) {
            throw new Refusal(1004, label + "地址无法解析: " + address);
        }
        return new double[]{place.lng, place.lat};
    }

    private static List<Object> steps(List<double[]> pts, double kmh, String verb) {
        List<Object> steps = new ArrayList<>();
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1);
            double[] b = pts.get(i);
            double d = distance(a[1], a[0], b[1], b[0]);
            boolean last = i == pts.size() - 1;
            String dir = direction(a[0], a[1], b[0], b[1]);
            steps.add(obj("instruction", "向" + dir + verb + Math.round(d) + "米，到达" + (last ? "终点" : "途经点" + i),
                    "direction", dir, "distance", Math.round(d), "duration", Math.round(d / (kmh / 3.6)),
                    "action", "直行", "assistant_action", last ? "到达终点" : "到达途经点"));
        }
        return steps;
    }

    // ------------------------------------------------------------------ geometry

    private static double length(List<double[]> pts) {
        double sum = 0;
        for (int i = 1; i < pts.size(); i++) {
            sum += distance(pts.get(i - 1)[1], pts.get(i - 1)[0], pts.get(i)[1], pts.get(i)[0]);
        }
        return sum;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Compass direction (8 points) from the first point to the second, on a local flat projection. */
    private static String direction(double lng1, double lat1, double lng2, double lat2) {
        double east = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double bearing = (Math.toDegrees(Math.atan2(east, lat2 - lat1)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }

    private static List<double[][]> rings(String wkt) {
        List<double[][]> rings = new ArrayList<>();
        Matcher m = RING.matcher(wkt);
        while (m.find()) {
            rings.add(Arrays.stream(m.group(1).trim().split("\\s*,\\s*"))
                    .map(pt -> Arrays.stream(pt.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray())
                    .toArray(double[][]::new));
        }
        return rings;
    }

    /** Even-odd rule over every ring, so holes and separate parts both work. */
    private static boolean contains(District d, double x, double y) {
        boolean inside = false;
        for (double[][] ring : d.rings) {
            for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                if ((ring[i][1] > y) != (ring[j][1] > y)
                        && x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /** Mean of the outer ring's corners (the closing point left out), as {lng, lat}. */
    private static double[] center(District d) {
        double[][] ring = d.rings.get(0);
        double x = 0;
        double y = 0;
        for (int i = 0; i < ring.length - 1; i++) {
            x += ring[i][0];
            y += ring[i][1];
        }
        return new double[]{round6(x / (ring.length - 1)), round6(y / (ring.length - 1))};
    }

    /** {province, city, district} names for an adcode; a level above the code's own is "". */
    private String[] adminNames(String adcode) {
        return new String[]{nameOf(adcode.substring(0, 2) + "0000"),
                adcode.endsWith("0000") ? "" : nameOf(adcode.substring(0, 4) + "00"),
                adcode.endsWith("00") ? "" : nameOf(adcode)};
    }

    private String nameOf(String adcode) {
        return districts.stream().filter(d -> d.adcode.equals(adcode)).map(District::name).findFirst().orElse("");
    }

    // ------------------------------------------------------------------ small helpers

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal(1001, "缺少参数 " + key);
        }
        return v;
    }

    private static String lngLat(double[] pt) {
        return String.format(Locale.US, "%.6f,%.6f", pt[0], pt[1]);
    }

    private static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    /** An ordered JSON object from key, value pairs; null values are left out, as org.json would read them as "null". */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private static void json(StringBuilder sb, Object v) {
        if (v instanceof String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                json(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                sb.append(i > 0 ? "," : "");
                json(sb, l.get(i));
            }
            sb.append(']');
        } else {
            sb.append(v);
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("btnfr".indexOf(c) >= 0) {
                    c = "\b\t\n\f\r".charAt("btnfr".indexOf(c));
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
