/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.sdk.controller;

import android.app.Activity;

/** Named by ImpressionBridge only. */
public class ControllerActivity extends Activity {
}
