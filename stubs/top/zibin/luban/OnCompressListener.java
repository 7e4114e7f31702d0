/*
 * Stand-in for the Luban image compressor's OnCompressListener (top.zibin.luban), which no
 * registry serves: what Luban reports, on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
