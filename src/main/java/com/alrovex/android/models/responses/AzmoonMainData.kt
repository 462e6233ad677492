/*
 * Middle layer: AzmoonMain.data holds this object, and its azmons field holds the Azmons page.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AzmoonMainData {

    @Expose
    @SerializedName("azmons")
    val azmons: Azmons = Azmons()
}
