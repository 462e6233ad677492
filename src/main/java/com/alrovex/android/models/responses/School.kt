/*
 * Describes one school record as read by Gson: its identity and name, contact details, and
 * location split into province, city, zone, address and zipCode. It also carries descriptive text
 * such as features, type and gender, plus a grade_id link.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class School {
    @Expose
    @SerializedName("address")
    var address: String? = null
        private set

    @Expose
    @SerializedName("city")
    var city: String? = null
        private set

    @Expose
    @SerializedName("created_at")
    var created_at: String? = null
        private set

    @Expose
    @SerializedName("creation")
    var creation: String? = null
        private set

    @Expose
    @SerializedName("description")
    var description: String? = null
        private set

    @Expose
    @SerializedName("email")
    var email: String? = null
        private set

    @Expose
    @SerializedName("features")
    var features: String? = null
        private set

    @Expose
    @SerializedName("gender")
    var gender: String? = null
        private set

    /**
     * grade_id and id are Int and read 0 when the key is missing; user_id and zipCode are Any?, so
     * they accept a number, a string or null without failing.
     */
    @Expose
    @SerializedName("grade_id")
    var grade_id: Int = 0
        private set

    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set

    /**
     * images is Any? and left unparsed, so callers must check its runtime type; read into Any, a
     * JSON array becomes a List and an object a Map.
     */
    @Expose
    @SerializedName("images")
    var images: Any? = null
        private set

    @Expose
    @SerializedName("manager")
    var manager: String? = null
        private set

    @Expose
    @SerializedName("name")
    var name: String? = null
        private set

    @Expose
    @SerializedName("phone")
    var phone: String? = null
        private set

    @Expose
    @SerializedName("province")
    var province: String? = null
        private set

    @Expose
    @SerializedName("type")
    var type: String? = null
        private set

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null
        private set

    @Expose
    @SerializedName("user_id")
    var user_id: Any? = null
        private set

    @Expose
    @SerializedName("zipCode")
    var zipCode: Any? = null
        private set

    @Expose
    @SerializedName("zone")
    var zone: String? = null
        private set
}
