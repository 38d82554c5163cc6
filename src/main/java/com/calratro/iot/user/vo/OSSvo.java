/*
 * Pairs a file name with a bucket name, both fixed by the constructor. There are no setters, so an
 * instance does not change after it is built.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class OSSvo implements Serializable {

    /** 文件名 */
    private String fileName;
    /** 存储空间 */
    private String bucketName;

    /**
     * @param fileName 文件名
     * @param bucketName 存储空间
     */
    public OSSvo(String fileName, String bucketName) {
        this.fileName = fileName;
        this.bucketName = bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBucketName() {
        return bucketName;
    }

}
