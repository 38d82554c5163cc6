// Stand-in for blq.ssnb upanddownload DownloadManager: runs download tasks (at most three at once) with
// HttpURLConnection on background threads (URLs through the app's server setting) and reports to each task's
// listener on the main thread.
package blq.ssnb.upanddownload.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import blq.ssnb.upanddownload.listener.DownloadListener;
import com.calratro.iot.user.util.http.ServerSetting;
import blq.ssnb.upanddownload.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {

    private static final int MAX_RUNNING = 3;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_RUNNING);
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Entry> mTasks = new LinkedHashMap<>();

    private static class Entry {
        final DownloadTask task;
        Future<?> future;
        volatile boolean cancelled;

        Entry(DownloadTask task) {
            this.task = task;
        }
    }

    /** Queues a task; a task whose tag is already queued or running is not added twice. */
    public synchronized void addTask(DownloadTask task) {
        final String tag = task.getTaskTag();
        Entry old = tag == null ? null : mTasks.get(tag);
        if (tag == null || (old != null && !old.future.isDone())) {
            return;
        }
        final Entry entry = new Entry(task);
        mTasks.put(tag, entry);
        if (running() >= MAX_RUNNING) {
            post(entry, new Call() {
                @Override
                public void on(DownloadListener l) {
                    l.onWaiting(tag);
                }
            });
        }
        entry.future = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                execute(entry);
            }
        });
    }

    /** Removes a task (cancelling it if it is still waiting or running); deleteFile also removes its file. */
    public void deleteTask(final String taskTag, boolean deleteFile) {
        Entry entry;
        synchronized (this) {
            entry = mTasks.remove(taskTag);
        }
        if (entry == null) {
            return;
        }
        boolean active = entry.future != null && !entry.future.isDone();
        entry.cancelled = true;
        if (entry.future != null) {
            entry.future.cancel(false);
        }
        if (deleteFile && entry.task.getFileName() != null) {
            target(entry.task).delete();
        }
        if (active) {
            post(entry, new Call() {
                @Override
                public void on(DownloadListener l) {
                    l.onCancel(taskTag);
                }
            });
        }
    }

    /** Tasks queued or running. */
    private synchronized int running() {
        int n = 0;
        for (Entry e : mTasks.values()) {
            if (e.future != null && !e.future.isDone()) {
                n++;
            }
        }
        return n;
    }

    private File target(DownloadTask task) {
        String dir = task.getFileDir();
        Context context = FileUpAndDownManager.getContext();
        if (dir == null && context != null) {
            File files = context.getExternalFilesDir(null);
            dir = (files != null ? files : context.getFilesDir()).getPath();
        }
        return new File(dir, task.getFileName());
    }

    private void execute(final Entry entry) {
        if (entry.cancelled) {
            return;
        }
        final String tag = entry.task.getTaskTag();
        post(entry, new Call() {
            @Override
            public void on(DownloadListener l) {
                l.onStart(tag);
            }
        });
        File file = target(entry.task);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.rewrite(entry.task.getUrl())).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(entry, "server answered " + code);
                return;
            }
            long total = conn.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (entry.cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (total > 0 && (now - lastReport >= 100 || done == total)) {
                        lastReport = now;
                        final int percent = (int) (done * 100 / total);
                        post(entry, new Call() {
                            @Override
                            public void on(DownloadListener l) {
                                l.onProgress(tag, percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (entry.cancelled) {
                file.delete();
                return;
            }
            post(entry, new Call() {
                @Override
                public void on(DownloadListener l) {
                    l.onFinish(tag);
                }
            });
        } catch (IOException | RuntimeException e) {
            file.delete();
            fail(entry, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(Entry entry, final String msg) {
        final String tag = entry.task.getTaskTag();
        synchronized (this) {
            mTasks.remove(tag);
        }
        post(entry, new Call() {
            @Override
            public void on(DownloadListener l) {
                l.onFail(tag, msg);
            }
        });
    }

    private interface Call {
        void on(DownloadListener l);
    }

    /** Runs the call on the main thread against the task's listener as it is then. */
    private void post(final Entry entry, final Call call) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = entry.task.getDownloadListener();
                if (l != null) {
                    call.on(l);
                }
            }
        });
    }
}
