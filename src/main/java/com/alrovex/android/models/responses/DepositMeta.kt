/*
 * Title and description text of a deposit's meta object, each null when its key is missing.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DepositMeta {
    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("title")
    @Expose
    var title: String? = null
        private set
}
