package com.cylerex.adsilence

import android.content.Context
import android.os.Looper
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.Date

internal interface AdSilenceCalculator {

    suspend fun getValidRecordTime(): Long
}

/**
 * Returns true once the time elapsed since activation has reached the silence period.
 * Must not be called on the main thread.
 */
@JvmOverloads
fun calExceedTimeLimit(
    context: Context,
    customActivateTime: CustomActivateTime? = null
): Boolean {
    // Throws IllegalStateException on the main thread, because runBlocking below blocks the caller
    // while both network requests run.
    check(Looper.myLooper() != Looper.getMainLooper())
    val silenceCalculator = SilenceCalculator(context)
    val activateCalculator = ActivateCalculator(context, customActivateTime)
    val currentTime = Date().time

    return runBlocking {
        val validSilenceTimeDefer = async { silenceCalculator.getValidRecordTime() }
        val validActivateTimeDefer = async { activateCalculator.getValidRecordTime() }
        val validActivateTime = validActivateTimeDefer.await()
        val validSilenceTime = validSilenceTimeDefer.await()
        // Example: activated 10 days ago with a 30-day silence period gives false.
        currentTime - validActivateTime >= validSilenceTime
    }
}
