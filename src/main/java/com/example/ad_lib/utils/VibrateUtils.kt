/*
 * Vibrates the device once for a duration or with a pattern. From API 26 it uses VibrationEffect,
 * and below that the older calls.
 */
package com.example.ad_lib.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateUtils {

    @Suppress("DEPRECATION")
    private fun vibrator(context: Context): Vibrator? =
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    @Suppress("DEPRECATION")
    fun vibrate(context: Context, milliseconds: Long) {
        // Without a vibrator service, this returns quietly.
        val vibrator = vibrator(context) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(milliseconds)
        }
    }

    /**
     * repeat is the index in pattern to repeat from, or -1 to play it once.
     */
    @Suppress("DEPRECATION")
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        val vibrator = vibrator(context) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The pattern alternates off and on durations, starting with a delay. For example, [0,
            // 200, 100, 200] vibrates twice for 200 ms with a 100 ms gap.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
        } else {
            vibrator.vibrate(pattern, repeat)
        }
    }

    /**
     * Cancel stops any ongoing one-shot or pattern vibration.
     */
    fun vibrateCancel(context: Context) {
        vibrator(context)?.cancel()
    }
}
