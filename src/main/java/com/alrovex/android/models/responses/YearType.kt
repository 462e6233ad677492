package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The year options, in server order. An absent "data" key leaves an empty list.
 */
class YearType {
    @SerializedName("data")
    @Expose
    val data: List<YearItem> = ArrayList()
}
