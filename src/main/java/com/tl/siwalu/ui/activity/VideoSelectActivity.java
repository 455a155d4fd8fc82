package com.tl.siwalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tl.base.BaseActivity;
import com.tl.siwalu.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 选择视频：打开系统的文件选择器，把选中的视频复制成本地文件后返回（没有自己的布局）
 * Java so that callers can override {@link OnVideoSelectListener#onSelected} with
 * {@code List<VideoBean>} or {@code MutableList<VideoBean>}.
 */
public final class VideoSelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";

    public static void start(BaseActivity activity, int maxSelect, OnVideoSelectListener listener) {
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            List<VideoBean> list = new ArrayList<>();
            // pick stores its paths under ImageSelectActivity's result key, so the image helper
            // reads the video paths as well.
            for (String path : ImageSelectActivity.getFileList(resultCode, data)) {
                // Each path becomes its own VideoBean, in the order the picker returned them.
                list.add(new VideoBean(path));
            }
            if (list.isEmpty()) {
                listener.onCancel();
                return;
            }
            listener.onSelected(list);
        });
    }

    /** 界面被系统重建时，选择器的结果已经找不到回调 */
    private boolean mRestored;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        if (mRestored) {
            // A finish without a result reaches start's callback as an empty list, and so as
            // onCancel.
            finish();
            return;
        }
        ImageSelectActivity.pick(this, "video/*", getInt(INTENT_KEY_IN_MAX_SELECT));
    }

    /**
     * 选中的视频
     */
    public static final class VideoBean {

        /** 本地文件路径 */
        private final String mVideoPath;

        public VideoBean(String videoPath) {
            mVideoPath = videoPath;
        }

        public String getVideoPath() {
            return mVideoPath;
        }
    }

    /**
     * 视频选择监听
     */
    public interface OnVideoSelectListener {

        /**
         * 选择完成
         */
        void onSelected(List<VideoBean> data);

        /**
         * 没有选择
         */
        default void onCancel() {}
    }
}
