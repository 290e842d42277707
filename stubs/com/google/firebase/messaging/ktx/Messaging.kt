/* Stand-in for Firebase messaging (its ktx module is not served, and the real one needs Google's app config
 * and push servers): only what this project uses. */
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
