/*
 * Resolves the silence period, in milliseconds, that calExceedTimeLimit compares against the time
 * elapsed since activation. A value cached in default shared preferences is reused only when it is
 * positive and the last fetch was flagged as successful. Otherwise the server is asked, and a
 * 30-day default is used when the request throws.
 */
package com.cylerex.adsilence

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import com.cylerex.adsilence.network.HttpClient
import java.util.Locale

internal class SilenceCalculator(
    private val context: Context
) : AdSilenceCalculator {

    override suspend fun getValidRecordTime(): Long {
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        // 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
        val defaultSilenceMillis = 30L * 24 * 60 * 60 * 1000

        val validSilenceTime = shared.getLong(SILENCE_VALID, -1)
        val markSilenceSuccess = shared.getBoolean(MARK_SILENCE_SUCCESS, false)

        // A cached default (flag false) is not reused, so every call retries the network until one
        // fetch succeeds.
        return if (validSilenceTime > 0 && markSilenceSuccess) {
            validSilenceTime
        } else {
            var silenceTime = defaultSilenceMillis
            val networkSilenceTime: Long? =
                try {
                    val locale = Locale.getDefault()
                    val model = Build.MODEL
                    val operatorsType = "normal"
                    val language = locale.language
                    val country = locale.country
                    val brand = Build.BRAND
                    val osVersion = Build.VERSION.SDK_INT
                    HttpClient.getSilenceTime(
                        getOneID(context),
                        language,
                        country,
                        model,
                        operatorsType,
                        brand,
                        osVersion.toString()
                    ).getSilenceTime()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            // The flag records whether this value came from the server; the value is stored either
            // way.
            shared.edit().putBoolean(MARK_SILENCE_SUCCESS, networkSilenceTime != null).apply()
            if (networkSilenceTime != null) {
                silenceTime = networkSilenceTime
            }
            shared.edit().putLong(SILENCE_VALID, silenceTime).apply()
            silenceTime
        }
    }

    companion object {

        const val SILENCE_VALID = "silence_valid"

        const val MARK_SILENCE_SUCCESS = "mark_silence_success"
    }
}
