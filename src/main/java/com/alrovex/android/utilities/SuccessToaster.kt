package com.alrovex.android.utilities

import android.content.Context
import android.widget.Toast

/**
 * Tells the user about a successful action with a long toast. Static for the Java callers.
 */
object SuccessToaster {

    @JvmStatic
    fun notify(context: Context?, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
