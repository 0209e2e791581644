/*
 * Runs each search or route request through the same steps: it checks that a listener is set,
 * validates the query and reports failures through notifyError, then builds the request. Tips,
 * keyword, geocode, reverse-geocode and district requests build a parameter map and send it by
 * GET. Route requests build a JSON body and send it by POST. The response is unwrapped by
 * checkServiceResult, which accepts three response shapes, and the parsed result goes to the
 * matching listener callback. The volatile listener is shared between callers and network
 * callbacks, and each callback copies it into a local once. Requests made before setListener are
 * only logged and dropped.
 */
package com.melravan.api.search;

import android.content.Context;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.search.core.ResponseParser;
import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.core.SFMSearchErrorCode;
import com.melravan.api.search.core.SFMSearchHttpClient;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.query.BikeRouteQuery;
import com.melravan.api.search.query.DistrictQuery;
import com.melravan.api.search.query.DrivingRouteQuery;
import com.melravan.api.search.query.GeocodeQuery;
import com.melravan.api.search.query.InputTipsQuery;
import com.melravan.api.search.query.KeywordQuery;
import com.melravan.api.search.query.ReGeocodeQuery;
import com.melravan.api.search.query.TruckRouteQuery;
import com.melravan.api.search.query.WalkRouteQuery;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * MelraVan 搜索 SDK 主类。
 * <p>
 * 所有请求均为异步网络调用。
 * 用法：
 * <pre>
 * SFMSearch search = new SFMSearch(context);
 * search.setListener(listener);
 * search.searchInputTipsAsyn(query);
 * </pre>
 * </p>
 */
public class SFMSearch {

    private static final String TAG = "SFMSearch";

    /**
     * The application context is stored instead of the caller's context, so holding this object
     * does not keep an Activity reachable; every request and host lookup uses it.
     */
    private final Context applicationContext;
    private final SFMSearchHttpClient httpClient;
    /**
     * Volatile so that a listener set or cleared on one thread is seen by callbacks running on
     * another; each reader copies it into a local before use, so a change between the null check
     * and the call cannot dereference null.
     */
    private volatile SFMSearchListener listener;

    public SFMSearch(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.httpClient = new SFMSearchHttpClient();
    }

    /**
     * 设置结果监听器
     */
    public void setListener(SFMSearchListener listener) {
        // Passing null stops delivery: new requests are refused by checkListener, and callbacks
        // already in flight see the null copy and return without calling anything.
        this.listener = listener;
    }

    /**
     * 取消所有进行中的请求
     */
    public void cancelAll() {
        // Only requests sent through this instance's client are affected; the listener stays in
        // place.
        httpClient.cancelAll();
    }

    // ------------------------------------------------------------------ 自动补全

    /**
     * 异步输入提示
     */
    public void searchInputTipsAsyn(InputTipsQuery query) {
        // With no listener the request is dropped with just a log line, because no error callback
        // has a receiver.
        if (!checkListener()) {
            return;
        }
        // Validation failures are reported synchronously on the calling thread with code 1001,
        // before any network call is made.
        if (TextUtils.isEmpty(query.getQuery()) || TextUtils.isEmpty(query.getRegion())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：query/region 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query", query.getQuery());
        params.put("region", query.getRegion());
        // Page values are sent exactly as the query holds them; nothing checks their range.
        params.put("page_num", String.valueOf(query.getPageNum()));
        params.put("page_size", String.valueOf(query.getPageSize()));
        String url = host() + SFMSearchConfig.getInstance().getTipsPath();
        // The callback reads the listener again because it may have been replaced or cleared since
        // the request started.
        httpClient.getAsync(applicationContext, url, params, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            // Tips, keyword and district pass the raw result node, whatever its JSON type, to the
            // parser, unlike geocode and route calls, which require a JSONObject; null means an
            // error was already reported.
            Object result = checkServiceResult(errorCode, msg, data);
            if (result == null) return;
            l.onInputTipsSearched(query, ResponseParser.parseTips(result));
        });
    }

    // ------------------------------------------------------------------ 关键词检索

    /**
     * 异步关键词检索
     */
    public void searchKeywordAsyn(KeywordQuery query) {
        if (!checkListener()) {
            return;
        }
        if (TextUtils.isEmpty(query.getQuery()) || TextUtils.isEmpty(query.getRegion())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：query/region 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query", query.getQuery());
        params.put("region", query.getRegion());
        params.put("page_num", String.valueOf(query.getPageNum()));
        params.put("page_size", String.valueOf(query.getPageSize()));
        String url = host() + SFMSearchConfig.getInstance().getPlaceSearchPath();
        httpClient.getAsync(applicationContext, url, params, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            Object result = checkServiceResult(errorCode, msg, data);
            if (result == null) return;
            l.onKeywordSearched(query, ResponseParser.parsePois(result));
        });
    }

    // ------------------------------------------------------------------ 地理编码

    /**
     * 地理编码（地址 -> 经纬度）
     */
    public void searchGeocodeAsyn(GeocodeQuery query) {
        if (!checkListener()) {
            return;
        }
        if (TextUtils.isEmpty(query.getAddress())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：address 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("address", query.getAddress());
        // Only address is validated; city and cc are put as they are, even when empty.
        params.put("city", query.getCity());
        params.put("cc", String.valueOf(query.getCc()));
        String url = host() + SFMSearchConfig.getInstance().getGeoPath();
        httpClient.getAsync(applicationContext, url, params, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(errorCode, msg, data);
            if (result == null) return;
            l.onGeocodeSearched(query, ResponseParser.parseGeocode(result));
        });
    }

    // ------------------------------------------------------------------ 逆地理编码

    /**
     * 逆地理编码（经纬度 -> 地址）
     */
    public void searchReGeocodeAsyn(ReGeocodeQuery query) {
        if (!checkListener()) {
            return;
        }
        // Only the exact pair (0,0) is rejected; a point with one zero coordinate or an
        // out-of-range value passes.
        if (query.getLongitude() == 0 && query.getLatitude() == 0) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：经纬度不能为 (0,0)");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Locale.US keeps the decimal separator a '.' on every device locale, and six decimals pad
        // or round the value, e.g. 114.0579 becomes "114.057900".
        params.put("x", String.format(Locale.US, "%.6f", query.getLongitude()));
        params.put("y", String.format(Locale.US, "%.6f", query.getLatitude()));
        // A zero or negative range leaves the key out of the request entirely.
        if (query.getRange() > 0) {
            params.put("range", String.valueOf(query.getRange()));
        }
        String url = host() + SFMSearchConfig.getInstance().getRgeoPath();
        httpClient.getAsync(applicationContext, url, params, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(errorCode, msg, data);
            if (result == null) return;
            l.onReGeocodeSearched(query, ResponseParser.parseReGeocode(result));
        });
    }

    // ------------------------------------------------------------------ 路径规划

    /**
     * 驾车路径规划
     */
    public void calculateDrivingRouteAsyn(DrivingRouteQuery query) {
        if (!checkListener()) {
            return;
        }
        // Each endpoint needs either a point or an address; when both are present the point wins
        // below and the address is not sent.
        if (query.getOrigin() == null && TextUtils.isEmpty(query.getOriginAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin/originAddr 不能同时为空");
            return;
        }
        if (query.getDestination() == null && TextUtils.isEmpty(query.getDestinationAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination/destinationAddr 不能同时为空");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Points are sent as x = longitude and y = latitude, with suffix 1 for the origin and
            // 2 for the destination.
            if (query.getOrigin() != null) {
                body.put("x1", query.getOrigin().getLongitude());
                body.put("y1", query.getOrigin().getLatitude());
            } else {
                body.put("origin", query.getOriginAddr());
            }
            if (query.getDestination() != null) {
                body.put("x2", query.getDestination().getLongitude());
                body.put("y2", query.getDestination().getLatitude());
            } else {
                body.put("destination", query.getDestinationAddr());
            }
            body.put("strategy", query.getStrategy());
            // An empty or null opt is sent as "2".
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
            body.put("cc", query.getCc());
            putIfNotEmpty(body, "vehicle", query.getVehicle());
            // Numeric options go out only when positive and string options only when non-empty, so
            // an explicit 0 or "" can never be sent.
            if (query.getWeight() > 0) body.put("weight", query.getWeight());
            if (query.getHeight() > 0) body.put("height", query.getHeight());
            putIfNotEmpty(body, "axleNumber", query.getAxleNumber());
            putIfNotEmpty(body, "plate", query.getPlate());
            if (query.getEnergy() > 0) body.put("energy", query.getEnergy());
            putIfNotEmpty(body, "width", query.getWidth());
            if (query.getVolume() > 0) body.put("volume", query.getVolume());
            // 途经点：经度,纬度，多个点用 | 分隔
            if (query.getWaypoints() != null && !query.getWaypoints().isEmpty()) {
                // Null entries are skipped and '|' is added only after the first point, e.g.
                // [(114.05,22.54), null, (113.9,22.5)] gives
                // "114.050000,22.540000|113.900000,22.500000"; if every entry is null the key is
                // omitted.
                StringBuilder sb = new StringBuilder();
                for (LatLonPoint wp : query.getWaypoints()) {
                    if (wp == null) continue;
                    if (sb.length() > 0) sb.append('|');
                    sb.append(String.format(Locale.US, "%.6f,%.6f", wp.getLongitude(), wp.getLatitude()));
                }
                if (sb.length() > 0) body.put("waypoints", sb.toString());
            }
        } catch (Exception e) {
            // JSONObject.put throws JSONException for NaN or infinite doubles; such a query is
            // reported as 1001 and no request is sent.
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        String url = host() + SFMSearchConfig.getInstance().getDrivingPath();
        // Route requests are sent by POST with the JSON body, while lookups use GET with query
        // parameters.
        httpClient.postJsonAsync(applicationContext, url, body, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(errorCode, msg, data);
            if (result == null) return;
            l.onDrivingRouteSearched(query, ResponseParser.parseDrivingRoute(result));
        });
    }

    /**
     * 货车路径规划
     */
    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        // Takes the same endpoint rules as driving plus truck-specific options, sends to the truck
        // path, and parses the reply with the driving-route parser.
        if (!checkListener()) {
            return;
        }
        if (query.getOrigin() == null && TextUtils.isEmpty(query.getOriginAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin/originAddr 不能同时为空");
            return;
        }
        if (query.getDestination() == null && TextUtils.isEmpty(query.getDestinationAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination/destinationAddr 不能同时为空");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            if (query.getOrigin() != null) {
                body.put("x1", query.getOrigin().getLongitude());
                body.put("y1", query.getOrigin().getLatitude());
            } else {
                body.put("origin", query.getOriginAddr());
            }
            if (query.getDestination() != null) {
                body.put("x2", query.getDestination().getLongitude());
                body.put("y2", query.getDestination().getLatitude());
            } else {
                body.put("destination", query.getDestinationAddr());
            }
            body.put("strategy", query.getStrategy());
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
            body.put("cc", query.getCc());
            putIfNotEmpty(body, "vehicle", query.getVehicle());
            if (query.getWeight() > 0) body.put("weight", query.getWeight());
            if (query.getMload() > 0) body.put("mload", query.getMload());
            if (query.getHeight() > 0) body.put("height", query.getHeight());
            putIfNotEmpty(body, "width", query.getWidth());
            putIfNotEmpty(body, "size", query.getSize());
            putIfNotEmpty(body, "axleWeight", query.getAxleWeight());
            putIfNotEmpty(body, "axleNumber", query.getAxleNumber());
            if (query.getSitNum() > 0) body.put("sitNum", query.getSitNum());
            putIfNotEmpty(body, "plate", query.getPlate());
            if (query.getPlateColor() > 0) body.put("plateColor", query.getPlateColor());
            if (query.getEnergy() > 0) body.put("energy", query.getEnergy());
            putIfNotEmpty(body, "emitStand", query.getEmitStand());
            putIfNotEmpty(body, "passport", query.getPassport());
            if (query.getTolls() > 0) body.put("tolls", query.getTolls());
            putIfNotEmpty(body, "vlimit", query.getVlimit());
            if (query.getPathCount() > 0) body.put("pathCount", query.getPathCount());
            putIfNotEmpty(body, "planDate", query.getPlanDate());
            // 途经点：经度,纬度，多个点用 | 分隔
            if (query.getWaypoints() != null && !query.getWaypoints().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (LatLonPoint wp : query.getWaypoints()) {
                    if (wp == null) continue;
                    if (sb.length() > 0) sb.append('|');
                    sb.append(String.format(Locale.US, "%.6f,%.6f", wp.getLongitude(), wp.getLatitude()));
                }
                if (sb.length() > 0) body.put("waypoints", sb.toString());
            }
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        String url = host() + SFMSearchConfig.getInstance().getTruckPath();
        httpClient.postJsonAsync(applicationContext, url, body, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(errorCode, msg, data);
            if (result == null) return;
            // The reply is parsed with parseDrivingRoute, so truck results reach the listener as a
            // DrivingRouteResult.
            l.onTruckRouteSearched(query, ResponseParser.parseDrivingRoute(result));
        });
    }

    /**
     * 骑行路径规划
     */
    public void calculateBikeRouteAsyn(BikeRouteQuery query) {
        if (!checkListener()) {
            return;
        }
        // Bike and walk requests need coordinate points; unlike driving and truck, there is no
        // address fallback.
        if (!checkRoutePoints(query.getOrigin(), query.getDestination())) {
            return;
        }
        JSONObject body = routeBody(query.getOrigin(), query.getDestination());
        try {
            // A riding type of 2 is sent as 2 and every other value, including 0, becomes 1;
            // walking sends 3 to the same endpoint.
            body.put("travelType", query.getRidingType() == BikeRouteQuery.RIDING_TYPE_EBIKE ? 2 : 1);
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        // The flag tells the shared callback which listener method should receive the result.
        postRidingRoute(query, body, true);
    }

    /**
     * 步行路径规划
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        if (!checkListener()) {
            return;
        }
        if (!checkRoutePoints(query.getOrigin(), query.getDestination())) {
            return;
        }
        JSONObject body = routeBody(query.getOrigin(), query.getDestination());
        try {
            body.put("travelType", 3);
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        postRidingRoute(query, body, false);
    }

    /**
     * Bike and walk share one riding endpoint, distinguished only by travelType in the body. The
     * query is typed Object so both kinds can pass through, and the reply is parsed once with
     * parseBikeRoute.
     */
    private void postRidingRoute(Object query, JSONObject body, boolean isBike) {
        String url = host() + SFMSearchConfig.getInstance().getRidingPath();
        httpClient.postJsonAsync(applicationContext, url, body, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(errorCode, msg, data);
            if (result == null) return;
            BikeRouteResult routeResult = ResponseParser.parseBikeRoute(result);
            // The instanceof checks guard the casts; a query that matches neither branch gets no
            // callback.
            if (isBike && query instanceof BikeRouteQuery) {
                l.onBikeRouteSearched((BikeRouteQuery) query, routeResult);
            } else if (query instanceof WalkRouteQuery) {
                l.onWalkRouteSearched((WalkRouteQuery) query, routeResult);
            }
        });
    }

    /**
     * Both points must be non-null; callers ensure this with checkRoutePoints first.
     */
    private JSONObject routeBody(LatLonPoint origin, LatLonPoint destination) {
        JSONObject body = new JSONObject();
        try {
            body.put("x1", origin.getLongitude());
            body.put("y1", origin.getLatitude());
            body.put("x2", destination.getLongitude());
            body.put("y2", destination.getLatitude());
        } catch (Exception ignored) {
        }
        return body;
    }

    // ------------------------------------------------------------------ 行政区划

    /**
     * 行政区编码检索
     */
    public void searchDistrictAsyn(DistrictQuery query) {
        if (!checkListener()) {
            return;
        }
        if (TextUtils.isEmpty(query.getAdarea())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：adarea 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("adarea", query.getAdarea());
        // Both options are sent as their string form with no validation.
        params.put("showSubLevel", String.valueOf(query.getShowSubLevel()));
        params.put("extensions", String.valueOf(query.getExtensions()));
        String url = host() + SFMSearchConfig.getInstance().getDistrictPath();
        httpClient.getAsync(applicationContext, url, params, (errorCode, msg, data) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            Object result = checkServiceResult(errorCode, msg, data);
            if (result == null) return;
            // 结果节点为 JSONObject 时取其 data 字段解析
            Object districtData = (result instanceof JSONObject) ? ((JSONObject) result).opt("data") : result;
            l.onDistrictSearched(query, ResponseParser.parseDistricts(districtData));
        });
    }

    // ------------------------------------------------------------------ 内部工具

    private boolean checkListener() {
        if (listener == null) {
            SFMLog.e(TAG, "未设置 SFMSearchListener，请求被忽略");
            return false;
        }
        return true;
    }

    /**
     * Origin is checked first, so only the first failure is reported.
     */
    private boolean checkRoutePoints(LatLonPoint origin, LatLonPoint destination) {
        if (origin == null) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin 不能为空");
            return false;
        }
        if (destination == null) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination 不能为空");
            return false;
        }
        return true;
    }

    private String host() {
        // The host is looked up on every request, so configuration changes take effect for later
        // requests.
        return SFMSearchConfig.getInstance().getHost(applicationContext);
    }

    private void notifyError(int errorCode, String message) {
        // The error is logged even when no listener is set; the listener is then read once into a
        // local.
        SFMLog.e(TAG, "搜索失败(" + errorCode + "): " + message);
        SFMSearchListener l = listener;
        if (l != null) {
            l.onSearchError(errorCode, message);
        }
    }

    private void putIfNotEmpty(JSONObject body, String key, String value) {
        try {
            // A null or empty value leaves the key absent from the body.
            if (!TextUtils.isEmpty(value)) {
                body.put(key, value);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 校验 HTTP 错误码与 status 字段；成功返回 result 节点，失败回调 onSearchError 并返回 null
     */
    private Object checkServiceResult(int errorCode, String message, Object data) {
        // 1000 is the HTTP client's success code; any other code reaches the listener with the
        // client's message unchanged.
        if (errorCode != SFMSearchErrorCode.OK) {
            notifyError(errorCode, message);
            return null;
        }
        // Data that is not a JSON object, including null, is reported as 1006.
        if (!(data instanceof JSONObject)) {
            notifyError(SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
            return null;
        }
        JSONObject root = (JSONObject) data;
        // 网关层错误：body 带 message 无 status/success
        if (!root.has("status") && !root.has("success") && root.has("message")) {
            notifyError(SFMSearchErrorCode.GATEWAY_ERROR,
                    "网关错误: " + root.optString("message"));
            return null;
        }
        // 包装响应：{ "success":true, "result":{...} }
        if (root.has("success") && !root.has("status")) {
            if (!root.optBoolean("success", false)) {
                int code = root.optInt("code", SFMSearchErrorCode.SERVICE_ERROR);
                notifyError(code, root.optString("message", "请求失败"));
                return null;
            }
            // On success a missing or non-object result becomes an empty object, so the parser
            // receives an object rather than null.
            return root.optJSONObject("result") != null
                    ? root.optJSONObject("result") : new JSONObject();
        }
        // A missing status reads as -1 and counts as failure. For example, {"result":{}} fails
        // here and is reported with code 1004, because the reported code falls back to 1004 rather
        // than -1.
        int status = root.optInt("status", -1);
        if (status != 0) {
            // The message is taken from the root "message", then from result.msg, then the fixed
            // default text.
            String msg = root.optString("message", null);
            if (TextUtils.isEmpty(msg)) {
                JSONObject result = root.optJSONObject("result");
                if (result != null) {
                    msg = result.optString("msg", null);
                }
            }
            notifyError(root.optInt("status", SFMSearchErrorCode.SERVICE_ERROR), TextUtils.isEmpty(msg) ? "请求失败" : msg);
            return null;
        }
        // With status 0 this returns whatever result holds, of any JSON type; when it is absent,
        // 1006 is reported and null returned, so callers return on null without a further callback.
        Object result = root.opt("result");
        if (result == null) {
            notifyError(SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
        }
        return result;
    }

    private JSONObject checkObjectResult(int errorCode, String message, Object data) {
        Object result = checkServiceResult(errorCode, message, data);
        // Narrows the result to an object; any other result is reported as 1006 and becomes null.
        if (result != null && !(result instanceof JSONObject)) {
            notifyError(SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
        }
        return (result instanceof JSONObject) ? (JSONObject) result : null;
    }
}
