/*
 * Shows one install position on a map for a route tab. onCreateView inflates the layout once and
 * keeps the root view; initData then sets the way label, parses the "x,y" argument and centers the
 * map on a marker placed there. Subclasses change only the label, through getWayName. The fragment
 * forwards its resume and destroy to the map view.
 */
package com.calratro.iot.user.activity.message.position.baidu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.message.position.baidu.vo.TypeNavigation;
import com.calratro.iot.user.fragment.base.BaseFragment;

/**
 * 安装位置的路线页签（步行、骑行、驾车）：地图以安装位置为中心并标出它。
 * Arguments: extra_datas = the position "x,y" (longitude first, as the message rows read it),
 * extra_navtype = TypeNavigation.getTypeInt().
 */
public class FragmentAMapRoute extends BaseFragment {

    private View rootView;
    private TextureMapView mapView;
    private TextView tvRouteWay;
    private TextView tvRouteTarget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused on later onCreateView calls, so the map and its marker are built
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_position_route, container, false);
            mapView = (TextureMapView) rootView.findViewById(R.id.mapBaidu);
            tvRouteWay = (TextView) rootView.findViewById(R.id.tvRouteWay);
            tvRouteTarget = (TextView) rootView.findViewById(R.id.tvRouteTarget);
            initData();
        }
        return rootView;
    }

    /**
     * 路线方式的名称
     */
    protected String getWayName() {
        Bundle args = getArguments();
        // Missing arguments and a missing extra_navtype both default to walking. getType also
        // turns unknown values into WALK.
        int type = args == null ? TypeNavigation.WALK.getTypeInt() : args.getInt("extra_navtype", TypeNavigation.WALK.getTypeInt());
        return TypeNavigation.getType(type).getName();
    }

    private void initData() {
        tvRouteWay.setText(getWayName());
        Bundle args = getArguments();
        String position = args == null ? null : args.getString("extra_datas");
        // Without a "x,y" position the map stays empty, as on the message rows.
        if (StringUtils.isBlank(position) || !position.contains(",")) {
            tvRouteTarget.setText("无位置信息！");
            return;
        }
        // LatLng takes latitude first, so the second part becomes latitude and the first
        // longitude. For example, "116.40,39.91" gives latitude 39.91 and longitude 116.40. With
        // "116.4," the split leaves one element, and the index error is caught just like a bad
        // number.
        String[] str = position.split(",");
        LatLng target;
        try {
            target = new LatLng(Double.valueOf(str[1].trim()), Double.valueOf(str[0].trim()));
        } catch (Exception e) {
            e.printStackTrace();
            tvRouteTarget.setText("无位置信息！");
            return;
        }
        // Shows the raw argument text, not the parsed numbers.
        tvRouteTarget.setText(position);
        mapView.getMap().addOverlay(new MarkerOptions().position(target)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_position_red)));
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(target));
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is null if onCreateView never ran, so both forwards check for it.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
