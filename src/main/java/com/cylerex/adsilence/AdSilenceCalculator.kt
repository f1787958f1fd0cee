/*
 * Decides whether the silence period has passed. It runs both calculators concurrently inside
 * runBlocking and compares the time since activation with the silence calculator's value.
 */
@file:JvmName("AdSilenceCalculatorKt")

package com.cylerex.adsilence

import android.content.Context
import android.os.Looper
import android.util.Log
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

interface AdSilenceCalculator {
     suspend fun getValidRecordTime(): Long
}

/**
 * 是否超过最大不展示的时间
 */
@JvmOverloads
fun calExceedTimeLimit(context: Context, customActivateTime: CustomActivateTime? = null): Boolean {
    // Throws IllegalStateException on the main thread, since runBlocking may wait on a network
    // call.
    check(Looper.myLooper() != Looper.getMainLooper())
    val silenceCalculator = SilenceCalculator(context)
    val activateCalculator = ActivateCalculator(context,customActivateTime)
    val todayTime = Date().time
    return runBlocking {
        val silenceTime = async { silenceCalculator.getValidRecordTime() }
        val activateTime = async { activateCalculator.getValidRecordTime() }
        val startMillis = System.currentTimeMillis()
        Log.d("silence", "开始计算静默期, 时间：$startMillis")
        // Example: today 10,000 minus activation 4,000 is 6,000, which counts as exceeded against
        // 6,000 because the comparison is inclusive.
        val elapsedTime = todayTime - activateTime.await()
        val result = elapsedTime >= silenceTime.await()
        val endMillis = System.currentTimeMillis()
        Log.d("silence", "结束计算静默期，时间：$endMillis  耗时：${(endMillis - startMillis)}")
        result
    }
}
