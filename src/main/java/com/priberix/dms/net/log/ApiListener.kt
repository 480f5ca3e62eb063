package com.priberix.dms.net.log

/**
 * listener for when the observable is complete or fails.
 */
interface ApiListener<T> {
    /**
     * Successfully received the data.
     * @param model The data.
     */
    fun onANext(model: T)

    /**
     * Successfully but something wrong received the data.
     *
     * @param msg  The error msg.
     */
    fun onAError(msg: String, code: String)

    /**
     * A completion callback.
     */
    fun onAComplete()
}
