/*
 * Holds one server reply as plain fields (a code, a message, the payload as a string, a total
 * count and a batch position) plus two transient slots that carry already-parsed results of type
 * T. Java serialization skips the transient slots, so a copy rebuilt from serialized form has them
 * null while the other fields survive. toString prints code, message, totalCount and data, but not
 * position or either transient slot.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回数据的统一封装。
 * code 201 表示成功(OkHttpUtil 把 200 也改成 201)；data 是返回数据的 JSON 文本，由调用方再解析。
 * transSparams、transParam 不来自服务器，只在后台任务与界面回调之间传递解析好的结果，T 为其类型。
 */
public class ResData<T> implements Serializable {
    /** 返回码 */
    private int code;
    /** 返回信息 */
    private String message;
    /** 返回数据(JSON 文本) */
    private String data;
    /** 数据总条数 */
    private int totalCount;
    /** 批量请求时本结果在请求中的位置 */
    private int position;
    /** 传递的结果集 */
    private transient List<T> transSparams;
    /** 传递的单个结果 */
    private transient T transParam;

    /**
     * A JSON library or caller can build the object here and fill it through the setters; every
     * int field starts at 0 and every reference starts at null.
     */
    public ResData() {
    }

    /**
     * @param code    返回码
     * @param message 返回信息
     */
    public ResData(int code, String message) {
        // data, totalCount, position and both transient slots keep their defaults, so this suits a
        // reply built locally from a code and message alone.
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<T> getTransSparams() {
        return transSparams;
    }

    public void setTransSparams(List<T> transSparams) {
        this.transSparams = transSparams;
    }

    public T getTransParam() {
        return transParam;
    }

    public void setTransParam(T transParam) {
        this.transParam = transParam;
    }

    @Override
    public String toString() {
        return "ResData{code=" + code + ", message='" + message + "', totalCount=" + totalCount
                + ", data=" + data + "}";
    }
}
