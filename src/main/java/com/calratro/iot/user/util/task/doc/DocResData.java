/*
 * Carries the outcome of a document query. The failure constructor keeps a code and a message with
 * a null document list. The success constructor stores the list under code 201 with a null
 * message. Callers tell the two apart by getCode().
 */
package com.calratro.iot.user.util.task.doc;

import com.calratro.iot.user.vo.DeviceDocsVO;

import java.util.List;

/**
 * 文档查询结果：状态码、提示信息和文档列表
 */
public class DocResData {

    /** 成功的状态码 **/
    private static final int CODE_SUCCESS = 201;

    private int code;
    private String message;
    private List<DeviceDocsVO> docs;

    /**
     * 失败结果
     */
    public DocResData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 成功结果（状态码201）
     */
    public DocResData(List<DeviceDocsVO> docs) {
        this.code = CODE_SUCCESS;
        // The list reference is kept as given, so later changes to it by the caller show here.
        this.docs = docs;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DeviceDocsVO> getDocs() {
        return docs;
    }
}
