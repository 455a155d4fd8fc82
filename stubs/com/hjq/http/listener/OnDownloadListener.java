// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the callbacks of a download, all on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    /** Percent written so far, 0..100; called each time the percentage changes. */
    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Exception e);

    /** After onDownloadSuccess or onDownloadFail. */
    default void onDownloadEnd(File file) {
    }
}
