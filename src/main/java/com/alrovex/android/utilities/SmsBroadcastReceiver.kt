/*
 * Receives SMS broadcasts, builds a message from each PDU and passes its body to one listener held
 * in the companion object, which bindListener sets or clears with null. All receiver instances
 * share that listener.
 */
package com.alrovex.android.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import com.alrovex.android.R

class SmsBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private var mListener: SmsListener? = null

        fun bindListener(listener: SmsListener?) {
            mListener = listener
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            try {
                val smsArray = extras.get("pdus") as Array<Any>
                for (pdu in smsArray) {
                    val sms = SmsMessage.createFromPdu(pdu as ByteArray)

                    val message = sms.displayMessageBody

                    // Only messages mentioning the app name are passed on
                    if (!message.contains(context.getString(R.string.app_name))) {
                        // The return ends all of onReceive, so later PDUs in the same broadcast
                        // are skipped too.
                        return
                    }

                    mListener?.messageReceived(message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
