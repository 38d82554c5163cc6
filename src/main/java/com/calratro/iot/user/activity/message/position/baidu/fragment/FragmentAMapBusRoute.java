/*
 * Same map and position as FragmentAMapRoute, but the way label is fixed instead of being read
 * from extra_navtype.
 */
package com.calratro.iot.user.activity.message.position.baidu.fragment;

/**
 * 安装位置的公交页签：同一张地图，方式为公交（extra_datas 同 FragmentAMapRoute，没有 extra_navtype）。
 */
public class FragmentAMapBusRoute extends FragmentAMapRoute {

    @Override
    protected String getWayName() {
        return "公交";
    }
}
