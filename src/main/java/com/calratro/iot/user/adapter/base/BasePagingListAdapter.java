/*
 * Adds to BaseListAdapter a page counter for paged loading, a page size of 50, and helpers for a
 * toast and one progress dialog. Callers move to the next page with pageStartIncreasing and reset
 * with initPageStart; both use getPageStartInit as the first page. showProgressDialog and
 * updateProgressDialog share the one progressDialog field and dismiss or reuse the dialog already
 * shown, so at most one tracked dialog is open.
 */
package com.calratro.iot.user.adapter.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.user.widget.toast.ToastUtil;

/**
 * Adapter 基类（分页）
 */
public class BasePagingListAdapter<T> extends BaseListAdapter<T> {

    /**
     * 列表页码
     */
    private int pageStart = getPageStartInit();
    /**
     * 每页的条目数量
     */
    private int pageSize = 50;
    /**
     * 进度对话框
     */
    private ProgressDialog progressDialog;

    /**
     * The pageStart initializer calls getPageStartInit while the object is being built, so a
     * subclass override runs before the subclass's own fields are set and must not read them.
     */
    public BasePagingListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * 列表页码
     */
    public int getPageStart() {
        return pageStart;
    }

    /**
     * 列表页码自增
     */
    public int pageStartIncreasing(){
        // Increments first and returns the new value, so from the first page 1 this returns 2.
        pageStart++;
        return pageStart;
    }

    public void initPageStart(){
        pageStart = getPageStartInit();
    }

    /**
     * 每页的条目数量
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 所有页已加载的条目数量
     */
    public int getAllPageSize() {
        // Items the loaded pages can hold, not items actually received: pageSize 50 on page 3
        // gives 150.
        return pageSize * pageStart;
    }

    /**
     * 每页的条目数量
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 显示款提示
     */
    protected void showSnackToast(String text) {
        // Any exception from showing the toast is printed and dropped, so callers go on
        // regardless.
        try {
            ToastUtil.showToast(getContext(), text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度款
     */
    protected void showProgressDialog(String msg, boolean cancelable) {
        // Closing first keeps only one dialog referenced by progressDialog.
        closeProgressDialog();
        // Shown indeterminate with an empty title; the cancel flags set by show are then
        // overridden so that a touch outside does not close it and the back key obeys cancelable.
        progressDialog = ProgressDialog.show(getContext(), "", msg, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }

    /**
     * 更新进度对话框
     */
    protected void updateProgressDialog(String msg) {
        // The one-argument form lets the back key close the dialog.
        updateProgressDialog(msg,true);
    }

    /**
     * 更新进度对话框
     */
    protected void updateProgressDialog(String msg, boolean cancelable) {
        // Opens a new dialog when none is showing, otherwise changes the message and cancel flag
        // of the dialog already open.
        if (progressDialog == null || !progressDialog.isShowing()) {
            showProgressDialog(msg,cancelable);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 取消进度款
     */
    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Page number the counter starts from and returns to in initPageStart; subclasses may override
     * it.
     */
    public int getPageStartInit() {
        return 1;
    }
}
