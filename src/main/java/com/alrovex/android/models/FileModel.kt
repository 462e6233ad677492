package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One file picked for upload: name is the shown file name, file the Base64 of its bytes, mime its
 * MIME type and price its price in toman. Null fields are left out of the JSON.
 */
class FileModel {

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("file")
    var file: String? = null

    @Expose
    @SerializedName("mime")
    var mime: String? = null

    @Expose
    @SerializedName("price")
    var price: Int = 0
}
