/*
 * Supplies a fallback activation time, and values of zero or less are ignored.
 */
package com.cylerex.adsilence

interface CustomActivateTime {
    fun getCustomActivateTime(): Long
}
