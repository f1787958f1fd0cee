package com.cylerex.adsilence

interface AdSilenceCalculator {
     /**
      * Returns milliseconds: a timestamp for activation, a duration for silence.
      */
     suspend fun getValidRecordTime(): Long
}
