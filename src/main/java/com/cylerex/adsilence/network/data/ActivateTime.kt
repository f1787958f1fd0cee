/*
 * Response wrapper that turns the first Detail's init date into epoch milliseconds.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
data class ActivateTime(
    val msg: String?,
    val code: Int,
    val data: ActivateData?
) {
    fun getActivateTime(): Long? {
        try {
            val format = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            // The elvis return exits with null when data, list or its first entry is absent; text
            // that fails to parse throws, is printed, and the method returns null.
            return format.parse(data?.list?.firstOrNull()?.initDate?:return null)?.time
        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }
}
