package com.example.ad_lib.review

import android.app.Activity
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.google.android.play.core.review.ReviewManagerFactory

object WReviewManager {

    /**
     * Asks Google Play for the in-app review flow and launches it; when Play cannot give it, the
     * SDK callback gets onReviewTriggerFail with the reason.
     */
    fun requestReviewFlow(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                manager.launchReviewFlow(activity, task.result)
            } else {
                val message = "requestReviewFlow fail: ${task.exception?.message}"
                log(message)
                WCommercialSDK.mWCommercialAdCallBack?.onReviewTriggerFail(message)
            }
        }
    }
}
