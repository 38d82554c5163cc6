package map3d.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 抽象接口 用于聚合原始数据类
 */
public interface ClusterItem {
    /**
     * 返回聚合元素的地理位置
     */
    LatLng getPosition();
}
