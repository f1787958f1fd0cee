/*
 * Background WorkManager job that sets the SilenceCalculator.MARK_SILENCE_SUCCESS flag to false in
 * the default shared preferences and always reports success.
 */
package com.cylerex.adsilence

import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters

@Keep
class ResetWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = prefs.edit()
        editor.putBoolean(SilenceCalculator.MARK_SILENCE_SUCCESS, false)
        // apply writes to disk asynchronously, so success is returned before persistence finishes,
        // though readers of these preferences see false at once.
        editor.apply()
        return Result.success()
    }
}
