/*
 * Request body pairing an azmonUserId with the list of selected answers as integers.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendAnswer {

    @Expose
    @SerializedName("azmonUserId")
    var azmonUserId: Int = 0

    /**
     * Starts empty, so serializing without any selections sends [].
     */
    @Expose
    @SerializedName("selectAnswer")
    var selectAnswer: @JvmSuppressWildcards ArrayList<Int> = ArrayList()
}
