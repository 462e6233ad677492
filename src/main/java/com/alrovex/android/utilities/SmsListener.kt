/*
 * Callback that gets the body of each accepted SMS.
 */
package com.alrovex.android.utilities

interface SmsListener {
    fun messageReceived(messageText: String)
}
