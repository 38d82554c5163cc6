// Stand-in for blq.ssnb upanddownload DownloadListener: a task's state changes, called on the main thread with its tag.
package blq.ssnb.upanddownload.listener;

public abstract class DownloadListener {

    /** Queued behind other running downloads. */
    public void onWaiting(String taskTag) {
    }

    public void onStart(String taskTag) {
    }

    /** Percent done, 0 to 100. */
    public void onProgress(String taskTag, int progress) {
    }

    /** Not reached by this stand-in, which has no pause. */
    public void onPause(String taskTag) {
    }

    /** The task was removed while waiting or running. */
    public void onCancel(String taskTag) {
    }

    public void onFinish(String taskTag) {
    }

    public void onFail(String taskTag, String msg) {
    }
}
