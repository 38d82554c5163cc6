// Stand-in for the Baidu map SDK BaiduMap: the overlays and centre of one map view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final View mView;
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private LatLng mCenter = new LatLng(0d, 0d);

    BaiduMap(View view) {
        mView = view;
    }

    /**
     * Returns nothing in this stub, unlike the Baidu SDK, where addOverlay returns the Overlay it
     * added.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            mOverlays.add(options);
            mView.invalidate();
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.target != null) {
            mCenter = update.target;
            mView.invalidate();
        }
    }

    List<OverlayOptions> getOverlays() {
        return mOverlays;
    }

    LatLng getCenter() {
        return mCenter;
    }

    void clear() {
        mOverlays.clear();
    }
}
