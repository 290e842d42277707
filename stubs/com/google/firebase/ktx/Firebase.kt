/* Stand-in for Firebase messaging (its ktx module is not served, and the real one needs Google's app config
 * and push servers): only what this project uses. */
package com.google.firebase.ktx

/** The receiver of the Firebase extension properties. */
object Firebase
