/*
 * Holds one requested role string for Gson to serialize under the key newRole.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeRoleModel {

    @Expose
    @SerializedName("newRole")
    var newRole: String? = null
}
