/*
 * Generic holder that gives any List a Serializable wrapper; the one-argument constructor and the
 * setter both store the list reference exactly as given.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 把一个列表包成一个 Serializable 对象，用于保存和传递
 */
public class ExtraListsVo<T> implements Serializable {
    /** 数据 */
    private List<T> datas;

    /**
     * Leaves datas null until setDatas is called.
     */
    public ExtraListsVo() {
    }

    /**
     * @param datas 数据
     */
    public ExtraListsVo(List<T> datas) {
        // The caller's list is kept by reference, so its later changes show through getDatas();
        // serializing needs the list and every element to be serializable, which T does not
        // enforce.
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
