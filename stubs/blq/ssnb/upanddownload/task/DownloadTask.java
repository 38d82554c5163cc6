// Stand-in for blq.ssnb upanddownload's download task: what to fetch (url), where to (fileDir/fileName) and who
// to tell (listener). Items handed to DownloadManager.addTask extend it.
package blq.ssnb.upanddownload.task;

import blq.ssnb.upanddownload.listener.DownloadListener;

import java.io.File;

public class DownloadTask {

    private String url;
    private String fileDir;
    private String fileName;
    private transient DownloadListener downloadListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Identifies the task in listener calls: its url. */
    public String getTaskTag() {
        return url;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** The listener is read at each callback, so a newly set one takes over a running task. */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public File getTargetFile() {
        return new File(fileDir, fileName);
    }
}
