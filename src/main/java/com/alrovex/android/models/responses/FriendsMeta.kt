/*
 * Carries the profile details nested under "meta" in each Friends entry, including a School read
 * from the "school" key. All values come from Gson; Kotlin code can only read them because every
 * var has a private setter.
 */
package com.alrovex.android.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FriendsMeta {
    @SerializedName("aboutme")
    @Expose
    var aboutme: Any? = null
        private set
    @SerializedName("affiliate_code")
    @Expose
    var affiliate_code: Any? = null
        private set
    /**
     * Int ids such as base_id default to 0 when the key is missing, so 0 cannot be told apart from
     * an absent value; a JSON null also leaves 0, since Gson skips null for primitive fields.
     */
    @SerializedName("base_id")
    @Expose
    var base_id = 0
        private set

    /**
     * birthday, degree, info and the other Any? fields accept any JSON shape: strings stay
     * Strings, numbers become Doubles, arrays become lists and objects become maps.
     */
    @SerializedName("birthday")
    @Expose
    var birthday: Any? = null
        private set

    @SerializedName("city")
    @Expose
    var city: String? = null
        private set

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
        private set

    @SerializedName("degree")
    @Expose
    var degree: Any? = null
        private set

    /**
     * A fractional number here, such as 2.5, makes Gson fail the whole parse, since an Int field
     * only takes whole numbers.
     */
    @SerializedName("field_id")
    @Expose
    var field_id = 0
        private set

    @SerializedName("field_name")
    @Expose
    var field_name: String? = null
        private set
    @SerializedName("first_name")
    @Expose
    var first_name: String? = null
        private set
    @SerializedName("gender")
    @Expose
    var gender: String? = null
        private set
    @SerializedName("grade_id")
    @Expose
    var grade_id = 0
        private set
    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("image")
    @Expose
    var image: String? = null
        private set

    @SerializedName("info")
    @Expose
    var info: Any? = null
        private set

    @SerializedName("last_name")
    @Expose
    var last_name: String? = null
        private set

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
        private set

    @SerializedName("parent_id")
    @Expose
    var parent_id = 0
        private set

    @SerializedName("permission")
    @Expose
    var permission: Any? = null
        private set

    @SerializedName("province")
    @Expose
    var province: String? = null
        private set

    @SerializedName("recommended_affiliate_id")
    @Expose
    var recommended_affiliate_id: Any? = null
        private set

    @SerializedName("role")
    @Expose
    var role: String? = null
        private set

    @SerializedName("school_id")
    @Expose
    var school_id = 0
        private set

    @SerializedName("school_name")
    @Expose
    var school_name: String? = null
        private set

    @SerializedName("sheba")
    @Expose
    var sheba: String? = null
        private set

    @SerializedName("teacher_name")
    @Expose
    var teacher_name: Any? = null
        private set

    @SerializedName("updated_at")
    @Expose
    var updated_at: String? = null
        private set

    @SerializedName("user_id")
    @Expose
    var user_id = 0
        private set

    @SerializedName("wallet")
    @Expose
    var wallet: Any? = null
        private set

    /**
     * Starts as an empty School, which Gson replaces when the key is present.
     */
    @SerializedName("school")
    @Expose
    val school = School()
}
