package com.alrovex.android.utilities

import android.util.Base64

/**
 * Base64 of raw bytes on one line, with no prefix, ready to go into a JSON body.
 */
object MyBase64 {

    fun encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }
}
