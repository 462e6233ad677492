/*
 * Gson model of a user profile: each property is bound to a JSON key of the same spelling through
 * @SerializedName. @Expose only matters when Gson is built to exclude fields without it. Because
 * the class has a no-arg constructor, a key missing from the JSON keeps the initializer value
 * shown here. That means 0 for the Int ids, null for the nullable fields, and fresh empty objects
 * for city and province.
 */
package com.alrovex.android.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileModel {

    /**
     * Typed Any?, so Gson fills it with whatever JSON shape arrives: a string, a number as Double,
     * a map or a list. Callers must check the runtime type.
     */
    @Expose
    @SerializedName("aboutme")
    var aboutme: Any? = null

    @Expose
    @SerializedName("affiliate_code")
    var affiliate_code: Any? = null

    @Expose
    @SerializedName("base_id")
    var base_id: Int = 0

    @Expose
    @SerializedName("birthday")
    var birthday: Any? = null

    @Expose
    @SerializedName("created_at")
    var created_at: String? = null

    @Expose
    @SerializedName("degree")
    var degree: Any? = null

    /**
     * Nullable, unlike grade_id and base_id, so an absent field can be told apart from an id of 0.
     */
    @Expose
    @SerializedName("field_id")
    var field_id: Int? = null

    @Expose
    @SerializedName("field_name")
    var field_name: String? = null

    @Expose
    @SerializedName("first_name")
    var first_name: String? = null

    @Expose
    @SerializedName("gender")
    var gender: String? = null

    @Expose
    @SerializedName("grade_id")
    var grade_id: Int = 0

    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("info")
    var info: Any? = null

    @Expose
    @SerializedName("last_name")
    var last_name: String? = null

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("parent_id")
    var parent_id: Int = 0

    @Expose
    @SerializedName("password")
    var password: String? = null

    @Expose
    @SerializedName("permission")
    var permission: Any? = null

    @Expose
    @SerializedName("recommended_affiliate_id")
    var recommended_affiliate_id: Any? = null

    @Expose
    @SerializedName("role")
    var role: String? = null

    @Expose
    @SerializedName("school_id")
    var school_id: Int? = null

    @Expose
    @SerializedName("school_name")
    var school_name: String? = null

    @Expose
    @SerializedName("sheba")
    var sheba: String? = null

    @Expose
    @SerializedName("teacher_name")
    var teacher_name: Any? = null

    @Expose
    @SerializedName("updated_at")
    var updated_at: String? = null

    @Expose
    @SerializedName("user_id")
    var user_id: Int = 0

    @Expose
    @SerializedName("wallet")
    var wallet: Any? = null

    /**
     * Starts as an empty CityModel, so reading city without a null check works when the key is
     * absent.
     */
    @Expose
    @SerializedName("city")
    var city: CityModel = CityModel()

    /**
     * Starts as an empty ProvinceModel for the same reason as city.
     */
    @Expose
    @SerializedName("province")
    var province: ProvinceModel = ProvinceModel()

}
