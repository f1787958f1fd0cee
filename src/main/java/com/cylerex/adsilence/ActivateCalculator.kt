/*
 * Works out an activation timestamp in milliseconds and caches it in the default shared
 * preferences. A first-run date is stored once. It comes from another SDK's stored initial-run
 * time, else from the injected CustomActivateTime, else from the current clock. Later calls return
 * the cached value only when the previous network lookup succeeded. Otherwise they query
 * HttpClient again and keep the earlier of the server time and the first-run date.
 */
package com.cylerex.adsilence

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.cylerex.adsilence.network.HttpClient
import kotlin.math.min

internal class ActivateCalculator(
    private val context: Context, private val customActivateTime: CustomActivateTime? = null
) : AdSilenceCalculator {
    companion object {
        /**
         * Written only while no positive value is stored, so the first-run date never changes
         * afterwards.
         */
        const val KEY_FIRST_SET_UP_DATE = "key_first_set_up_date"
        const val ACTIVATE_VALID = "activate_valid"
    }

    override suspend fun getValidRecordTime(): Long {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        var firstSetupDate = sharedPreferences.getLong(KEY_FIRST_SET_UP_DATE, -1)
        //第一次运行计算时，需要保存此次的运行时间。
        if (firstSetupDate <= 0) {
            val flurryInitKey = "com.flurry.sdk.initial_run_time"
            val flurrySharedPreferences =
                context.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val flurryInitTime = flurrySharedPreferences.getLong(flurryInitKey, 0L)
            Log.d("cjslog", "firebase init time:$flurryInitTime")
            if (flurryInitTime <= 0) {
                // A custom time of zero or less, or no provider at all, falls back to the current
                // clock.
                val customTime = customActivateTime?.getCustomActivateTime() ?: 0L
                firstSetupDate = if (customTime > 0) {
                    customTime
                } else {
                    System.currentTimeMillis()
                }
            } else {
                firstSetupDate = flurryInitTime
            }
            sharedPreferences.edit().putLong(KEY_FIRST_SET_UP_DATE, firstSetupDate).apply()
            Log.d("cjslog", "setup date:$firstSetupDate")
        }
        val validActivateTime = sharedPreferences.getLong(ACTIVATE_VALID, -1)
        val markActivateSuccess =
            sharedPreferences.getBoolean("mark_activate_success", false)
        // Both checks are needed, because a value cached after a failed lookup must be recomputed
        // so a later call can pick up the server date.
        if (validActivateTime > 0 && markActivateSuccess) {
            return validActivateTime
        }
        var activateDate = firstSetupDate
        val startMillis = System.currentTimeMillis()
        Log.d("silence", "开始访问激活日期接口:$startMillis")
        //计算activate的值
        val responseActivate = try {
            // Any exception becomes null, so the first-run date is used instead.
            HttpClient.getActivateTime(getOneID(context)).getActivateTime()
        } catch (e: Exception) {
            Log.d("okhttp", "激活日期接口访问失败", e)
            e.printStackTrace()
            null
        }
        val endMillis = System.currentTimeMillis()
        Log.d("silence", "激活日期接口访问耗时：${(endMillis - startMillis)}")

        //保存是否成功获取到网络激活日期
        sharedPreferences.edit().putBoolean("mark_activate_success", responseActivate != null).apply()
        // Example: a server time of 1,000 and a first-run date of 2,000 give 1,000, while a server
        // time of 3,000 gives 2,000.
        if (responseActivate != null) {
            activateDate = responseActivate
        }


        //保证网络获取的日期不晚于本地记录的首次运行日期。
        activateDate = min(activateDate, firstSetupDate)
        Log.d("cjslog", "valid activate time:$activateDate")
        // Stored even after a failed lookup, but the false success flag stops it from
        // short-circuiting the next call.
        sharedPreferences.edit().putLong(ACTIVATE_VALID, activateDate).apply()
        return activateDate
    }
}
