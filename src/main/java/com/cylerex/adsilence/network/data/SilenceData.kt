/*
 * Holds one key and value pair as read from the server's JSON.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep

@Keep
data class SilenceData(
    val key: String?,
    val value: String?
)
