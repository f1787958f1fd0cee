package com.cylerex.adsilence

import androidx.annotation.Keep

/**
 * Kept from shrinking so implementations supplied by the host app still match this interface by
 * name after minification.
 */
@Keep
interface IEventReporter {
    /**
     * Reports an event.
     * @param eventId: The id of the event.
     * @param parameters: The parameters of the event.
     */
    fun reportEvent(eventId: String, parameters: String)

    /**
     * Reports the valid activate time, the valid silence time and their ratio.
     */
    fun reportResult(validActivateTime: Long, validSilenceTime: Long, ratio: Float)
}
