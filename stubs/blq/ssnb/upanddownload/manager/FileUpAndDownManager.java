// Stand-in for blq.ssnb upanddownload FileUpAndDownManager: the shared holder of the download manager.
package blq.ssnb.upanddownload.manager;

import android.content.Context;

public class FileUpAndDownManager {

    private static FileUpAndDownManager sInstance;
    private static Context sContext;
    private final DownloadManager mDownloadManager = new DownloadManager();

    private FileUpAndDownManager() {
    }

    /** Remembers the application context (used for tasks that name no folder). */
    public static void initContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return sContext;
    }

    public static synchronized FileUpAndDownManager singleton() {
        if (sInstance == null) {
            sInstance = new FileUpAndDownManager();
        }
        return sInstance;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }
}
