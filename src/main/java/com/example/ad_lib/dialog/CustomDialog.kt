package com.example.ad_lib.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * The loading dialog shown while an ad or a purchase is on its way; the user cannot cancel it.
 */
class CustomDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }
}
