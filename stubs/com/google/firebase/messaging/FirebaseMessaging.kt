/* Stand-in for Firebase messaging (its ktx module is not served, and the real one needs Google's app config
 * and push servers): only what this project uses. */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** The registration token is made once in this process and kept; no push server is asked. */
class FirebaseMessaging private constructor() {
    private val registrationToken: String by lazy { UUID.randomUUID().toString() }

    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    companion object {
        private val INSTANCE = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}
