package com.calratro.iot.user.vo.enums;

/**
 * 列表加载数据方式
 */
public enum LoadDataType {
    /** 下拉刷新，从第一页重新加载 */
    REFRESH,
    /** 上拉加载更多，加载下一页 */
    LOADMORE
}
