/*
 * Holds process-wide search settings in a lazily created singleton: the gateway host, the API key
 * and a relative path for each search endpoint. The host is resolved on demand: first an explicit
 * setHost value, then the key-value configuration, then manifest meta-data, and last a built-in
 * default. The lookup runs at most once, guarded by hostInitialized. Path setters replace the
 * field defaults, and the getters return the stored values unchanged.
 */
package com.melravan.api.search.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.ConfigerHelper;

/**
 * 搜索能力的运行时配置：网关地址 + AK + 各接口 path。
 */
public final class SFMSearchConfig {

    /** fallback 默认值，避免初始化遗漏时搜索直接挂掉 */
    private static final String DEFAULT_HOST = "https://gis-apis.example";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SFMSearchConfig sInstance;

    private String host;
    private String apiKey;

    /**
     * Default relative endpoint paths; each setter replaces one of them without validation.
     */
    private String tipsPath = "/opsdkapi/v2/bs/tips";
    private String placeSearchPath = "/opsdkapi/v2/place/search";
    private String geoPath = "/opsdkapi/v2/geocode/geo";
    private String rgeoPath = "/opsdkapi/v2/geocode/rgeo";
    private String drivingPath = "/opsdkapi/v2/middleService/normalCarRoutePlan";
    private String truckPath = "/opsdkapi/v2/middleService/carRoutePlan";
    private String ridingPath = "/opsdkapi/v2/middleService/bikeRoutePlan";
    private String districtPath = "/opsdkapi/v2/getCityInfo";

    /**
     * Set by the first host lookup or by setHost; after that, the configuration and the manifest
     * are never read again.
     */
    private boolean hostInitialized;

    private SFMSearchConfig() {
    }

    public static SFMSearchConfig getInstance() {
        SFMSearchConfig cfg = sInstance;
        if (cfg == null) {
            synchronized (SFMSearchConfig.class) {
                // Read again inside the lock, so two threads that both pass the first check still
                // create only one instance.
                cfg = sInstance;
                if (cfg == null) {
                    cfg = new SFMSearchConfig();
                    sInstance = cfg;
                }
            }
        }
        return cfg;
    }

    /**
     * 返回运行时网关 host。当 {@link #setHost(String)} 主动设过值时返回该值；
     * 否则按优先级顺序尝试：
     *  1. {@link ConfigerHelper} 中的 {@code search_server_url}；
     *  2. Manifest meta-data {@code com.melravan.searchServer}；
     *  3. {@link #DEFAULT_HOST} 兜底。
     * <p>配置 / manifest 查询只执行一次。</p>
     */
    public String getHost(Context context) {
        if (host != null && !host.isEmpty()) {
            return host;
        }
        // The flag is set before the lookup runs. A first call with a null context, or with
        // nothing configured, therefore uses up the one-time lookup, and every later call returns
        // the default unless setHost is called.
        if (!hostInitialized) {
            hostInitialized = true;
            if (context != null) {
                try {
                    String cfg = ConfigerHelper.getInstance(context)
                            .getKeyValue("search_server_url");
                    if (!TextUtils.isEmpty(cfg)) {
                        host = cfg;
                        return host;
                    }
                } catch (Throwable ignore) {
                    // 读取失败时继续尝试 manifest
                }
                String meta = getMetaData(context, "com.melravan.searchServer");
                if (!TextUtils.isEmpty(meta)) {
                    host = meta;
                    return host;
                }
            }
        }
        return DEFAULT_HOST;
    }

    /** 主动覆盖 host，之后不再查询配置 / manifest。 */
    public void setHost(String host) {
        // Passing null or an empty string also marks the lookup as done, so getHost then returns
        // the default.
        this.host = host;
        this.hostInitialized = true;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTipsPath() {
        return tipsPath;
    }

    public void setTipsPath(String tipsPath) {
        this.tipsPath = tipsPath;
    }

    public String getPlaceSearchPath() {
        return placeSearchPath;
    }

    public void setPlaceSearchPath(String placeSearchPath) {
        this.placeSearchPath = placeSearchPath;
    }

    public String getGeoPath() {
        return geoPath;
    }

    public void setGeoPath(String geoPath) {
        this.geoPath = geoPath;
    }

    public String getRgeoPath() {
        return rgeoPath;
    }

    public void setRgeoPath(String rgeoPath) {
        this.rgeoPath = rgeoPath;
    }

    public String getDrivingPath() {
        return drivingPath;
    }

    public void setDrivingPath(String drivingPath) {
        this.drivingPath = drivingPath;
    }

    public String getTruckPath() {
        return truckPath;
    }

    public void setTruckPath(String truckPath) {
        this.truckPath = truckPath;
    }

    public String getRidingPath() {
        return ridingPath;
    }

    public void setRidingPath(String ridingPath) {
        this.ridingPath = ridingPath;
    }

    public String getDistrictPath() {
        return districtPath;
    }

    public void setDistrictPath(String districtPath) {
        this.districtPath = districtPath;
    }

    /**
     * Any failure, such as the package not being found, gives null; a non-string meta-data value
     * is converted with String.valueOf.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object v = info.metaData.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (Throwable throwable) {
            // never crash for missing meta data
        }
        return null;
    }
}
