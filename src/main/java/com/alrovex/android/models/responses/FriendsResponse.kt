/*
 * Top-level envelope whose "data" key holds one page of friends.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FriendsResponse {
    @SerializedName("data")
    @Expose
    val data = FriendsDataResponse()
}
