/*
 * Answers questions about the host app: the API key to use (the key set in code, else system_ak
 * from melravan_configer.data, else the manifest meta-data com.melravan.apikey), the config file's
 * system_ak, the package name and the SHA-1 of the first signing certificate.
 */
package com.melravan.api.mapcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;

public final class AppInfo {

    private AppInfo() {
    }

    public static String getKey(Context context) {
        String key = AuthManager.getApiKey();
        if (!TextUtils.isEmpty(key)) return key;
        key = getSystemAk(context);
        if (!TextUtils.isEmpty(key)) return key;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object v = info.metaData == null ? null : info.metaData.get("com.melravan.apikey");
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static String getSystemAk(Context context) {
        return ConfigerHelper.getInstance(context).getKeyValue("system_ak");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Upper-case hex bytes joined by colons, e.g. "AB:01:...", or null when no certificate can be
     * read.
     */
    public static String getSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return null;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable ignore) {
            return null;
        }
    }
}
