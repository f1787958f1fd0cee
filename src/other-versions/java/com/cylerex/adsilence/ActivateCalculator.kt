/*
 * Determines the activation timestamp, in epoch milliseconds, used as the start of the silence
 * window. On the first call it fixes a local setup date, taken from another SDK's stored initial
 * run time, else a positive custom time, else now. It then reuses a cached activation time if one
 * was fetched successfully. Otherwise it queries the server and caches the earlier of the server
 * and setup times.
 */
package com.cylerex.adsilence

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.cylerex.adsilence.network.HttpClient
import kotlin.math.min

internal class ActivateCalculator(
    private val context: Context,
    private val customActivateTime: CustomActivateTime? = null
) : AdSilenceCalculator {


    override suspend fun getValidRecordTime(): Long {
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        // Runs only while no positive setup date is stored, so the first value written is kept for
        // later calls.
        if (shared.getLong(KEY_FIRST_SET_UP_DATE, -1) <= 0) {
            // First run: prefer the SDK's recorded initial run time, then the custom time, then now.
            val flurryInitTime = run {
                val key = "com.flurry.sdk.initial_run_time"
                val sp = context.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                sp.getLong(key, 0)
            }

            Log.d(TAG, "firebase init time:$flurryInitTime")

            val setupDate = if (flurryInitTime <= 0L) {
                val customVal = customActivateTime?.customActivateTime ?: 0L
                if (customVal > 0) {
                    customVal
                } else {
                    System.currentTimeMillis()
                }
            } else {
                flurryInitTime
            }

            shared.edit().putLong(KEY_FIRST_SET_UP_DATE, setupDate).apply()
            Log.d(TAG, "setup date:$setupDate")
        }

        val setupDate = shared.getLong(KEY_FIRST_SET_UP_DATE, -1)
        val validActivateTime = shared.getLong(ACTIVATE_VALID, -1)
        val markActivateSuccess = shared.getBoolean(MARK_ACTIVATE_SUCCESS, false)

        // Failed fetches leave the success flag false, so later calls retry the server.
        return if (validActivateTime > 0 && markActivateSuccess) {
            validActivateTime
        } else {
            var networkActivateTime =
                try {
                    HttpClient.getActivateTime(getOneID(context)).activateTime
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            Log.d(TAG, "networkActivateTime:$networkActivateTime")
            shared.edit().putBoolean(MARK_ACTIVATE_SUCCESS, networkActivateTime != null).apply()
            if (networkActivateTime == null) {
                networkActivateTime = setupDate
            }
            // Taking the minimum keeps the earliest known start; a null server result yields the
            // setup date itself, e.g. server 1,000 and setup 800 gives 800.
            val min = min(networkActivateTime, setupDate)

            Log.d(TAG, "valid activate time:$min")

            shared.edit().putLong(ACTIVATE_VALID, min).apply()
            min
        }
    }

    companion object {

        const val KEY_FIRST_SET_UP_DATE = "key_first_set_up_date"

        const val ACTIVATE_VALID = "activate_valid"
    }
}
