/*
 * Keeps process-wide static settings shared by all map views: coordinate system choice, network
 * flag, log switch, API key hand-off, style URL template and application context. Nothing here is
 * per view, so a change affects every view that reads the value afterwards. MapView records the
 * context on construction, and getStyleURL needs that context before it can consult the config
 * file.
 */
package com.melravan.api.maps;

import android.content.Context;

import com.melravan.api.mapcore.util.AuthManager;
import com.melravan.api.mapcore.util.ConfigerHelper;
import com.melravan.api.mapcore.util.SFMLog;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * 用以代表900913坐标系，数值为0
     */
    public static final int COOD_SYSTEM_900913 = 0;
    /**
     * 用以代表4326坐标系，数值为1
     */
    public static final int COOD_SYSTEM_4326 = 1;

    private static final String MAPSDK_VERSION = "1.1.1";
    private static int coodSystem = COOD_SYSTEM_900913;

    private static boolean netWorkEnable = true;

    private static Context applicationContext;

    public static int getCoodSystem() {
        return coodSystem;
    }

    public static void setCoodSystem(int coodSystem) {
        // Any value other than 0 is stored as the 4326 code; for example, passing 5 stores 1.
        if (coodSystem == COOD_SYSTEM_900913) {
            MapsInitializer.coodSystem = COOD_SYSTEM_900913;
        } else {
            MapsInitializer.coodSystem = COOD_SYSTEM_4326;
        }
    }

    public static String sdcardDir = "";

    public static void setNetWorkEnable(boolean enable) {
        netWorkEnable = enable;
    }

    /**
     * 地图样式模板，支持用 {@code {styleType}} 作占位符，获取样式 URL 时再按 styleType 替换为真实 URL。
     * 不设置则使用内置默认模板。
     */
    private static String styleTemplate;
    public static final String STYLE_TYPE_DAY = "allvector_day";
    public static final String STYLE_TYPE_NIGHT = "allvector_night";
    private static final String DEFAULT_STYLE_TEMPLATE = "https://gis-map-apis.example/MapVTService/vmapx/mapstyle/v2/3857/{styleType}";
    /**
     * Built once at class load from the built-in template, so these two constants ignore any later
     * setStyleTemplate call or config value.
     */
    public static final String DEFAULT_STYLE_URL = styleUrlFromTemplate(DEFAULT_STYLE_TEMPLATE, STYLE_TYPE_DAY);
    public static final String NIGHT_STYLE_URL = styleUrlFromTemplate(DEFAULT_STYLE_TEMPLATE, STYLE_TYPE_NIGHT);

    /**
     * 动态设置地图样式模板 URL（含 {@code {styleType}} 占位符）。
     */
    public static void setStyleTemplate(String template) {
        styleTemplate = template;
    }

    public static String getStyleURL(String styleType) {
        // Resolution order is the template set in code, then the style_template_url config entry,
        // then the built-in default; a blank string counts as unset at each step.
        String tpl = styleTemplate;
        if (tpl == null || tpl.trim().isEmpty()) {
            // 尝试从配置中读取
            if (applicationContext != null) {
                // Any failure while reading config is swallowed, and resolution falls through to
                // the default template.
                try {
                    String fromConfig = ConfigerHelper.getInstance(applicationContext).getKeyValue("style_template_url");
                    if (fromConfig != null && !fromConfig.trim().isEmpty()) tpl = fromConfig;
                } catch (Throwable ignore) {}
            }
        }
        if (tpl == null || tpl.trim().isEmpty()) {
            tpl = DEFAULT_STYLE_TEMPLATE;
        }
        // For example, a template ending in /{styleType} with STYLE_TYPE_NIGHT yields a URL ending
        // in /allvector_night.
        return styleUrlFromTemplate(tpl, styleType);
    }

    private static String styleUrlFromTemplate(String template, String styleType) {
        // Every occurrence of the placeholder is replaced, and a template without it is returned
        // unchanged, so a fixed style URL also works.
        if (template.contains("{styleType}")) {
            return template.replace("{styleType}", styleType);
        }
        return template;
    }

    public static void setLogEnabled(boolean enabled) {
        SFMLog.setDebugEnabled(enabled);
    }

    public static boolean isLogEnabled() {
        return SFMLog.isDebugEnabled();
    }

    public static boolean getNetWorkEnable() {
        return netWorkEnable;
    }

    /**
     * 设置 API KEY（鉴权密钥）。空白的 KEY 会被忽略。
     */
    public static void setApiKey(String key) {
        if (key != null && key.trim().length() > 0) {
            AuthManager.setApiKey(key);
        }
    }

    public static String getVersion() {
        return MAPSDK_VERSION;
    }

    public static void setApplicationContext(Context context) {
        if (context != null) {
            // Only the application-level context is kept, so an Activity passed in is not
            // retained; a null argument leaves the earlier value in place.
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

}
