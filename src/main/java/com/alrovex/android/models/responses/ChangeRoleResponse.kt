package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer to a role change; status is "success" when the role was saved.
 */
class ChangeRoleResponse {
    @SerializedName("status")
    @Expose
    var status: String? = null
        private set
}
