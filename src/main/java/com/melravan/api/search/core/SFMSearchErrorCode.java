/*
 * Integer result codes for search calls: 1000 means success, and 1001 to 1006 mark bad parameters,
 * network errors, a missing key, service errors, gateway errors and JSON parsing failures.
 */
package com.melravan.api.search.core;

/**
 * 搜索错误码。
 */
public final class SFMSearchErrorCode {

    /** 成功 */
    public static final int OK = 1000;

    /** 参数非法 */
    public static final int INVALID_PARAMETER = 1001;

    /** 网络层异常 */
    public static final int NETWORK_ERROR = 1002;

    /** 未配置 AK */
    public static final int MISSING_AK = 1003;

    /** 服务端错误 */
    public static final int SERVICE_ERROR = 1004;

    /** 网关层异常 */
    public static final int GATEWAY_ERROR = 1005;

    /** 解析 JSON 结构失败 */
    public static final int PARSE_ERROR = 1006;

    private SFMSearchErrorCode() {
    }
}
