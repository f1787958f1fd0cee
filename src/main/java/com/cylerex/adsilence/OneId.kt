@file:JvmName("OneId")

package com.cylerex.adsilence

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device id sent to the server: the device's ANDROID_ID.
 */
@SuppressLint("HardwareIds")
fun getOneID(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
