/*
 * Profile detail for a user. It holds identity and contact strings, ids for user, grade, base,
 * field and school, and nested Province, City, Grades, Bases, Fields and School objects. Ids mix
 * nullable Int? with plain Int defaulting to 0, and many keys are Any?, so callers must know which
 * convention each field uses.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Meta {
    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    /**
     * Any? fields take whatever JSON type arrives. Numbers come back as Double, objects as maps
     * and arrays as lists, so each read needs a type check.
     */
    @SerializedName("aboutme")
    @Expose
    var aboutme: Any? = null
        private set

    @SerializedName("gender")
    @Expose
    var gender: String? = null
        private set

    @SerializedName("parent_id")
    @Expose
    var parent_id: Any? = null
        private set

    @SerializedName("affiliate_code")
    @Expose
    var affiliate_code: Any? = null
        private set

    @SerializedName("info")
    @Expose
    var info: Any? = null
        private set

    /**
     * grade_id, user_id and base_id stay null when absent. field_id and school_id instead fall
     * back to 0, so the missing-value checks differ.
     */
    @SerializedName("grade_id")
    @Expose
    var grade_id: Int? = null
        private set

    @SerializedName("recommended_affiliate_id")
    @Expose
    var recommended_affiliate_id: Any? = null
        private set

    @SerializedName("school_name")
    @Expose
    var school_name: Any? = null
        private set

    @SerializedName("teacher_name")
    @Expose
    var teacher_name: Any? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("sheba")
    @Expose
    var sheba: String? = null
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set

    @SerializedName("user_id")
    @Expose
    var user_id: Int? = null
        private set

    @SerializedName("wallet")
    @Expose
    var wallet: Any? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

    @SerializedName("field_id")
    @Expose
    var field_id: Int = 0
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("base_id")
    @Expose
    var base_id: Int? = null
        private set

    @SerializedName("permission")
    @Expose
    var permission: Any? = null
        private set

    @SerializedName("degree")
    @Expose
    var degree: Any? = null
        private set

    @SerializedName("role")
    @Expose
    var role: String? = null
        private set

    @SerializedName("birthday")
    @Expose
    var birthday: Any? = null
        private set

    @SerializedName("school_id")
    @Expose
    var school_id: Int = 0
        private set

    @SerializedName("field_name")
    @Expose
    var field_name: String? = null
        private set

    /**
     * The names default to empty strings when the key is missing. An explicit JSON null still
     * lands here despite the non-null type.
     */
    @SerializedName("first_name")
    @Expose
    val first_name: String = ""

    @SerializedName("last_name")
    @Expose
    val last_name: String = ""

    /**
     * The nested objects start as empty instances, so a missing key yields default-filled objects
     * rather than null.
     */
    @SerializedName("province")
    @Expose
    val province: Province = Province()

    @SerializedName("city")
    @Expose
    val city: City = City()

    @SerializedName("grade")
    @Expose
    val grade: Grades = Grades()

    @SerializedName("base")
    @Expose
    val base: Bases = Bases()

    @SerializedName("field")
    @Expose
    val field: Fields = Fields()

    @SerializedName("school")
    @Expose
    val school: School = School()
}
