/*
 * Collects ClusterItems and reports their count and centre. The centre is the plain arithmetic
 * mean of the items' latitudes and longitudes. getClusterItems returns the same list the cluster
 * uses inside, so changes made through it change the count and centre.
 */
package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
    /**
     * Never holds null, because addClusterItem drops null arguments.
     */
    private final List<ClusterItem> clusterItems = new ArrayList<>();

    public Cluster() {

    }

    /**
     * 获取聚合元素个数
     *
     * @return 聚合元素个数
     */
    public int getClusterCount() {
        return clusterItems.size();
    }

    /**
     * 获取聚合是中心点经纬度
     *
     * @return 中心点坐标
     */
    public LatLng getCenterLatLng() {
        // With no items there is no mean to take, so null is returned instead of dividing by zero.
        if (clusterItems.isEmpty()) {
            return null;
        }
        double lat = 0;
        double lng = 0;
        for (ClusterItem clusterItem : clusterItems) {
            // For items at (10, 20) and (30, 40), the LatLng is built with 20 as its first
            // argument and 30 as its second.
            lat += clusterItem.getPosition().latitude;
            lng += clusterItem.getPosition().longitude;
        }

        // 使用 melravan-api 的 LatLng 公共构造函数
        return new LatLng(lat / clusterItems.size(), lng / clusterItems.size(), false);
    }

    /**
     * 获取聚合的元素
     *
     * @return 元素列表
     */
    public List<ClusterItem> getClusterItems() {
        // Returns the field itself, not a copy.
        return clusterItems;
    }

    /**
     * 添加元素
     *
     * @param clusterItem 被聚合项
     */
    public void addClusterItem(ClusterItem clusterItem) {
        // Null items are ignored, so the count and centre only include real items.
        if (clusterItem != null) {
            clusterItems.add(clusterItem);
        }
    }
}
