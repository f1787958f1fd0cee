/*
 * Response wrapper that finds the entry whose key equals KEY and converts its value, a day count,
 * into milliseconds.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep

@Keep
data class SilenceTime(
    val msg: String?,
    val code: Int,
    val value: List<SilenceData>?
) {

    companion object {
        const val KEY = "normal_version_ad_silent_switch"
    }

    fun getSilenceTime(): Long?{
        val silenceString = value?.find {
            it.key == KEY
        }?.value

        return when{
            silenceString.isNullOrEmpty() -> null
            else -> {
                val silenceDay = silenceString.toIntOrNull()
                // Days times 86400 times 1000L, so 3 gives 259200000; non-numeric text gives null.
                silenceDay?.times(24 * 3600)?.times(1000L)
            }
        }
    }
}
