/*
 * Handles the file picked for the bill: it resolves the returned URI to a file, rejects it if it
 * is too large, and otherwise shows a dialog and uploads it. BillFileUploadListener reports the
 * result back to the same activity.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.R
import com.tl.siwalu.common_module.utils.File2ServerFactory
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.FileUtils
import java.io.File

class BillFileResultCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // A missing URI in the returned intent leaves the screen unchanged.
            data.data?.let {
                // If the URI cannot be turned into a file, the user is told and the callback
                // returns without uploading.
                val path = FileUtils.uriToFileApiQ(it, activity) ?: kotlin.run {
                    activity.toast(activity.getString(R.string.get_file_type_failed))
                    return
                }
                // Files larger than 100 MB are rejected
                if (path.length() > 104857600L) {
                    TipsDialog.Builder(activity)
                        .setIcon(R.drawable.tips_error_ic)
                        .setMessage(activity.getString(R.string.file_is_super_big))
                        .show()
                } else {
                    // This must come before the upload, since BillFileUploadListener calls
                    // hideDialog on every result.
                    activity.showDialog()
                    File2ServerFactory.uploadFile2Server(
                        activity,
                        File(path.path),
                        BillFileUploadListener(activity),
                        activity.handler
                    )
                }
            }
        }
    }
}
