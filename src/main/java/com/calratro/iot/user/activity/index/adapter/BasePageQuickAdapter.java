/*
 * Adds page bookkeeping to the quick adapter: a page counter that starts at getPageStartInit() (1
 * here) and a page size of 50. Callers read these to build paged requests, call
 * pageStartIncreasing after loading more, and call initPageStart on refresh. It also gives
 * subclasses a JSON helper and a short Toast helper.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 扩展QuickAdapter,带分页功能
 */
public abstract class BasePageQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private int pageStart;//页码
    private int pageSize;//每页记录数

    public BasePageQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        this.pageStart = getPageStartInit();
        this.pageSize = 50;
    }

    public BasePageQuickAdapter(int layoutResId) {
        super(layoutResId);
        this.pageStart = getPageStartInit();
        this.pageSize = 50;
    }

    public BasePageQuickAdapter(@Nullable List<T> data) {
        super(data);
        this.pageStart = getPageStartInit();
        this.pageSize = 50;
    }


    public int getPageStart() {
        return pageStart;
    }

    /**
     * The counter is raised before it is returned, so the result is the page to request next: from
     * the initial 1 it returns 2.
     */
    public int pageStartIncreasing() {
        pageStart++;
        return pageStart;
    }

    public void initPageStart() {
        this.pageStart = getPageStartInit();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Number of records covered by all pages up to the current one: page 3 with size 50 gives 150.
     */
    public int getAllPageSize() {
         return this.pageSize*this.pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns null for blank input or when parsing throws, and the exception is only printed. The
     * method's own T hides the class's T, so any type can be requested.
     */
    protected <T> T json4Obj(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) return null;
        T t = null;
        try {
            t = JSONObject.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }



    public void showSnackToast(String message) {
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected abstract void convert(K helper, T t);

    public  int getPageStartInit(){
        return 1;
    }




}
