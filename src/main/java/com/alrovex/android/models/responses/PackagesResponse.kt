/*
 * Top-level package reply with a success flag, package entries and an android_app string. packages
 * is null, not empty, when missing, so check it.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackagesResponse {
    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false

    @SerializedName("packages")
    @Expose
    var packages: ArrayList<PackagesDataResponse> ?= null

    @SerializedName("android_app")
    @Expose
    var android_app: String ?= null

}
