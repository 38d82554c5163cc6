/*
 * Serializable record for one downloadable document that extends DownloadTask and adds its own
 * name, path, size, type and device fields. Every accessor only stores or returns its field, so
 * any link between these values and the inherited download state lies outside this class.
 */
package com.calratro.iot.user.vo;

import blq.ssnb.upanddownload.task.DownloadTask;
import java.io.Serializable;

public class DeviceDocsVO extends DownloadTask implements Serializable {
    /**
     * Kept as an int, so it reads 0 until set.
     */
    private int finished;
    private String name;
    /**
     * filePath and file are two independent strings; setting one never changes the other.
     */
    private String filePath;
    private String file;
    /**
     * fileSize and size are separate long fields that both default to 0, and nothing here keeps
     * them equal.
     */
    private long fileSize;
    private String suffix;
    private long size;
    private String deviceName;
    private String reservePlanTypeName;

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getReservePlanTypeName() {
        return reservePlanTypeName;
    }

    public void setReservePlanTypeName(String reservePlanTypeName) {
        this.reservePlanTypeName = reservePlanTypeName;
    }

}
