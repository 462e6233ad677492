/*
 * Name and id pair. The @field: target places the Gson annotations on the backing fields, which is
 * where Gson reads them.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum(
        @field:SerializedName("name") @field:Expose
        var name: String,
        @field:SerializedName("id") @field:Expose
        var id: Int)
