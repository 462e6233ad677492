/*
 * One package entry with SKU, name, price and profit strings and a list of KeyValuePair features.
 * Price and profit are strings, so any arithmetic needs a parse first.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackagesDataResponse {

    /**
     * The JSON key is upper-case "SKU"; the annotation links it to the lower-case property.
     */
    @SerializedName("SKU")
    @Expose
    var sku: String = ""

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: String = ""

    @SerializedName("bazaar_profit")
    @Expose
    var bazaar_profit: String = ""

    @SerializedName("features")
    @Expose
    var features: List<KeyValuePair> = ArrayList()

}
