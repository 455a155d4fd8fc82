/*
 * A screen with no layout that opens the system content picker and returns local copies of the
 * chosen files. start launches it with a maximum count and turns its result into a callback. A
 * non-empty path list goes to onSelected, and anything else goes to onCancel. initData calls pick,
 * which collects the picked uris from the ClipData or the single data uri. pick then copies up to
 * maxSelect of them to files on a background thread while a dialog shows. It finishes with
 * RESULT_OK and the paths, or without a result when nothing could be copied. VideoSelectActivity
 * reuses pick and getFileList with another MIME type.
 */
package com.tl.siwalu.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tl.base.BaseActivity;
import com.tl.siwalu.R;
import com.tl.siwalu.app.AppActivity;
import com.tl.siwalu.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 选择图片：打开系统的文件选择器，把选中的图片复制成本地文件后返回路径（没有自己的布局）
 * Java so that callers can override {@link OnPhotoSelectListener#onSelected} with
 * {@code List<String>}, {@code MutableList<String>} or {@code MutableList<String?>}.
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_IN_MAX_SELECT = "maxSelect";
    static final String INTENT_KEY_OUT_FILE_LIST = "fileList";

    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_IN_MAX_SELECT, maxSelect);
        // Runs when this screen finishes. With a null listener, the result is dropped.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            List<String> list = getFileList(resultCode, data);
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
        // Set before calling super, so the flag is already in place for anything the base class
        // runs during creation.
        mRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // No layout: the screen shows nothing of its own while the picker is on top.
        return 0;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData() {
        if (mRestored) {
            // A rebuilt screen finishes at once instead of opening a second picker.
            finish();
            return;
        }
        pick(this, "image/*", getInt(INTENT_KEY_IN_MAX_SELECT));
    }

    /**
     * 打开系统选择器，把选中的内容复制成文件（最多 maxSelect 个），以 RESULT_OK 和路径列表结束界面；
     * 什么都没有选中时以 RESULT_CANCELED 结束
     */
    static void pick(AppActivity activity, String mimeType, int maxSelect) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is asked for only when more than one file is allowed. The picker may
        // still return more than maxSelect, and the copy loop cuts the extra off.
        if (maxSelect > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, (resultCode, data) -> {
                List<Uri> uris = new ArrayList<>();
                if (resultCode == RESULT_OK && data != null) {
                    ClipData clipData = data.getClipData();
                    // With multiple selection the picker returns its items in ClipData. A single
                    // pick may arrive only through getData.
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                }
                if (uris.isEmpty()) {
                    // Finishing without setResult leaves RESULT_CANCELED, which getFileList turns
                    // into an empty list.
                    activity.finish();
                    return;
                }
                activity.showDialog();
                // 复制文件可能比较慢，放到子线程
                new Thread(() -> {
                    ArrayList<String> paths = new ArrayList<>();
                    for (Uri uri : uris) {
                        // The limit counts only successful copies and is at least 1. With
                        // maxSelect 0 and three uris, one file is copied. With maxSelect 2 and
                        // uris [unreadable, a, b], a and b are returned.
                        if (paths.size() >= Math.max(1, maxSelect)) {
                            break;
                        }
                        File file = uri == null ? null : FileUtils.uriToFileApiQ(uri, activity);
                        if (file != null) {
                            paths.add(file.getPath());
                        }
                    }
                    // Hiding the dialog, setting the result and finishing are handed back to the
                    // activity through post, not done on the copy thread.
                    activity.post(() -> {
                        activity.hideDialog();
                        if (!paths.isEmpty()) {
                            activity.setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_FILE_LIST, paths));
                        }
                        activity.finish();
                    });
                }).start();
            });
        } catch (ActivityNotFoundException e) {
            // When no app can handle ACTION_GET_CONTENT, a toast is shown and the screen finishes
            // with no result, so start's callback reports onCancel.
            activity.toast(R.string.select_no_picker);
            activity.finish();
        }
    }

    /** 选择界面返回的文件路径，没有时为空列表 */
    static List<String> getFileList(int resultCode, @Nullable Intent data) {
        ArrayList<String> list = null;
        if (resultCode == RESULT_OK && data != null) {
            list = data.getStringArrayListExtra(INTENT_KEY_OUT_FILE_LIST);
        }
        // Never null: a cancelled result, or one without the extra, gives an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /**
         * 选择完成（本地文件路径）
         */
        void onSelected(List<String> data);

        /**
         * 没有选择
         */
        default void onCancel() {}
    }
}
