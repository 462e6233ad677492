/*
 * Groups a SolveAzmon, its Azmon and a list of LastSolveAzmon entries under a single data object.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AzmonInformationData {

    @Expose
    @SerializedName("solveAzmon")
    val solveAzmon: SolveAzmon = SolveAzmon()

    @Expose
    @SerializedName("azmon")
    val azmon: Azmon = Azmon()

    /**
     * Starts as an empty list, so iterating works when the key is absent.
     */
    @Expose
    @SerializedName("lastSolveAzmons")
    val lastSolveAzmons: ArrayList<LastSolveAzmon> = ArrayList<LastSolveAzmon>()
}
