// Stand-in for Luban 1.x (top.zibin.luban), which no registry here serves: the compression callbacks, run on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** The compressed file, or the original one when it was filtered out or is under the ignoreBy size. */
    void onSuccess(File file);

    void onError(Throwable e);
}
