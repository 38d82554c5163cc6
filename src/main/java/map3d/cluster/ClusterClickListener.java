/*
 * Callback receiving a clicked marker and the cluster items it represents.
 */
package map3d.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点击标记的监听事件
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
