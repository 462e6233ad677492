package com.alrovex.android.utilities

import android.content.Context
import android.widget.Toast

/**
 * Tells the user about a failed action with a long toast. Static for the Java callers.
 */
object FailedToaster {

    @JvmStatic
    fun notify(context: Context?, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
