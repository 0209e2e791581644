package com.melravan.api.search;

import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.Tip;
import com.melravan.api.search.query.BikeRouteQuery;
import com.melravan.api.search.query.DistrictQuery;
import com.melravan.api.search.query.DrivingRouteQuery;
import com.melravan.api.search.query.GeocodeQuery;
import com.melravan.api.search.query.InputTipsQuery;
import com.melravan.api.search.query.KeywordQuery;
import com.melravan.api.search.query.ReGeocodeQuery;
import com.melravan.api.search.query.TruckRouteQuery;
import com.melravan.api.search.query.WalkRouteQuery;

import java.util.List;

/**
 * 搜索结果回调接口
 * <p>
 * 错误通过 {@link #onSearchError(int, String)} 统一上报。
 * </p>
 */
public interface SFMSearchListener {

    /** 输入提示（自动补全）结果 */
    void onInputTipsSearched(InputTipsQuery query, List<Tip> tips);

    /** 关键词检索结果 */
    void onKeywordSearched(KeywordQuery query, List<Poi> pois);

    /** 地理编码结果 */
    void onGeocodeSearched(GeocodeQuery query, GeocodeResult result);

    /** 逆地理编码结果 */
    void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result);

    /** 驾车路径规划结果 */
    void onDrivingRouteSearched(DrivingRouteQuery query, DrivingRouteResult result);

    /** 货车路径规划结果 */
    void onTruckRouteSearched(TruckRouteQuery query, DrivingRouteResult result);

    /** 骑行路径规划结果 */
    void onBikeRouteSearched(BikeRouteQuery query, BikeRouteResult result);

    /** 步行路径规划结果 */
    void onWalkRouteSearched(WalkRouteQuery query, BikeRouteResult result);

    /** 行政区划检索结果 */
    void onDistrictSearched(DistrictQuery query, DistrictResult result);

    /**
     * 搜索异常（网络错误、HTTP 错误、业务错误等）
     *
     * @param errorCode 错误码
     * @param message   错误描述
     */
    default void onSearchError(int errorCode, String message) {
    }
}
