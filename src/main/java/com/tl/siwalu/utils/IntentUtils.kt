/*
 * Ready-made intents for other apps.
 */
package com.tl.siwalu.utils

import android.content.Intent
import android.net.Uri

object IntentUtils {

    /** Opens the dialer with [phone] filled in; the user still confirms the call. */
    @JvmStatic
    fun callTel(phone: String): Intent {
        return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    }
}
