// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: a download of a URL into a file.
package com.hjq.http.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the answer's body to the file, reporting each change of the percentage. The URL is used
 * as given, without the configured headers (a signed file URL must not get extra ones).
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private File mFile;
    private String mUrl;
    private HttpMethod mMethod = HttpMethod.GET;
    private Object mTag;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    /** A tag for {@link com.hjq.http.EasyHttp#cancel(Object)}. */
    public DownloadRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        EasyUtils.runOnUiThread(this::enqueue);
    }

    /**
     * No start callback is sent and no md5 is checked before downloading here, while the library's
     * download request offers an md5 check and an onDownloadStart callback.
     */
    private void enqueue() {
        Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(mUrl).tag(mTag)
                    .method(mMethod.name(), mMethod == HttpMethod.POST ? RequestBody.create(null, new byte[0]) : null)
                    .build();
        } catch (RuntimeException e) {
            mListener.onDownloadFail(mFile, e);
            mListener.onDownloadEnd(mFile);
            return;
        }
        Call call = EasyConfig.getInstance().getClient().newCall(request);
        LifecycleEventObserver observer = HttpRequest.cancelOnDestroy(lifecycle, call);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                finish(lifecycle, observer, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new HttpException("HTTP " + answer.code() + " " + answer.message());
                    }
                    write(answer.body(), lifecycle);
                    finish(lifecycle, observer, null);
                } catch (Exception e) {
                    finish(lifecycle, observer, e);
                }
            }
        });
    }

    private void write(ResponseBody body, Lifecycle lifecycle) throws IOException {
        File parent = mFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
                done += count;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != reported) {
                    reported = progress;
                    HttpRequest.post(lifecycle, null, () -> mListener.onDownloadProgressChange(mFile, progress));
                }
            }
        }
    }

    private void finish(Lifecycle lifecycle, LifecycleEventObserver observer, Exception error) {
        if (error != null) {
            mFile.delete();
        }
        HttpRequest.post(lifecycle, observer, () -> {
            if (error == null) {
                mListener.onDownloadSuccess(mFile);
            } else {
                mListener.onDownloadFail(mFile, error);
            }
            mListener.onDownloadEnd(mFile);
        });
    }
}
