/*
 * Carries just the name and email found under the profile data's "referral" key, and both stay
 * null when absent.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReferralData {
    @Expose
    @SerializedName("email")
    var email: String? = null
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

}
