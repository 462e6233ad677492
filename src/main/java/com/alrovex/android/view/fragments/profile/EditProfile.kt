/*
 * Shows the current user's profile edit form (name, surname, password, sheba, gender, grade, base,
 * field, province, city, school and avatar) and submits it. Opening the view fetches the profile
 * into the fragment's fields. Only when that request ends, successfully or not, does it load
 * provinces, grades and a first school list. Spinner listeners chain further loads: a grade above
 * 17 fetches its bases, a base its fields, a province its cities and a city its schools, and each
 * load reselects the id the profile supplied. Submitting reads these fields and values kept in
 * AppController preferences, such as the data-URI avatar, and posts one ProfileModel.
 */
package com.alrovex.android.view.fragments.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.ProfileModel
import com.alrovex.android.models.responses.Bases
import com.alrovex.android.models.responses.Datum
import com.alrovex.android.models.responses.EditProfileResponse
import com.alrovex.android.models.responses.Fields
import com.alrovex.android.models.responses.Grades
import com.alrovex.android.models.responses.ProfileResponse
import com.alrovex.android.models.responses.ProvinceResponse
import com.alrovex.android.models.responses.School
import com.alrovex.android.models.responses.SchoolsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.MyBase64
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MyImagePicker
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Form state lives in plain fields on the fragment instance, so values such as naam, genderId or
 * gradeId outlive a recreated view, and onCreateView writes them back into it. A value of -1 (0
 * for schoolId) means nothing is chosen yet.
 */
class EditProfile : Fragment() {

    lateinit var bases : Spinner
    lateinit var grades : Spinner
    lateinit var fields : Spinner
    lateinit var ostanSpinner : Spinner
    lateinit var shahrSpinner : Spinner
    lateinit var tvDone: MaterialButton
    lateinit var schoolSpinner : Spinner
    lateinit var genderSpinner : Spinner
    var loadingDialog : AVLoadingIndicatorView? = null
    lateinit var edtName: TextInputEditText
    lateinit var edtFamily: TextInputEditText
    lateinit var edtPassword: TextInputEditText
    lateinit var edtSheba: TextInputEditText
    lateinit var back: ImageView
    lateinit var avatar: CircleImageView
    lateinit var changeAvatar : TextView
    lateinit var payeRel: RelativeLayout
    lateinit var reshteRel: RelativeLayout
    var stateArrayAdapter: ArrayAdapter<String>? = null
    var cityArrayAdapter: ArrayAdapter<String>? = null
    var schoolsArrayAdapter: ArrayAdapter<String>? = null
    var gradesArrayAdapter: ArrayAdapter<String>? = null
    var basesArrayAdapter: ArrayAdapter<String>? = null
    var fieldsArrayAdapter: ArrayAdapter<String>? = null
    var genderArrayAdapter: ArrayAdapter<String>? = null
    /**
     * Stays 0 until getProfile or the school spinner sets it, and metaUpdate sends it unchanged.
     */
    var schoolId: Int = 0
    var naam: String = ""
    var faamil: String = ""
    var password: String = ""
    /**
     * Grade and base ids are strings because the listeners compare them with literals such as "17"
     * and "20". loadGrades and getBases check for null and empty before calling toInt, and
     * metaUpdate skips an empty one.
     */
    var gradeId: String? = ""
    var baseId: String? = ""
    var sheba: String = ""
    var ax: String = ""
    var provinceName: String = ""
    var cityName: String = ""
    var reshteName: String = ""
    var schoolName: String = ""
    /**
     * Raw base64 of the last picked avatar, set in onActivityResult and cleared by
     * removeProfilePic. The image that is submitted comes from the "image" preference instead.
     */
    var pureBase64Encoded = ""
    /**
     * genderId is the gender spinner position: 1 and 2 map to male and female, while -1 and 0 make
     * metaUpdate stop with a toast.
     */
    var genderId: Int = -1
    /**
     * Holds a spinner position like provinceId; metaUpdate leaves out the city key when it is
     * null.
     */
    var cityId: Int? = -1
    /**
     * provinceId and cityId are list positions, not server ids. The position is sent as the key
     * and goes into the cities and schools requests.
     */
    var provinceId: Int = -1
    var fieldId: Int = -1
    var teacherId : Int = -1
    var gendersName: ArrayList<String>? = null
    /**
     * states and cities are plain name lists, so a province or city has no server id here, only
     * its row position.
     */
    var states: List<String>? = null
    var cities: List<String>? = null
    var schoolsList: List<School>? = null
    /**
     * The Datum rows for grades, bases and fields are each rebuilt together with a parallel id
     * list and name list, so one spinner position indexes all three.
     */
    var gradesList: ArrayList<Datum>? = null
    var basesList: ArrayList<Datum>? = null
    var fieldsList: ArrayList<Datum>? = null
    var statesName: ArrayList<String>? = null
    var citiesName: ArrayList<String>? = null
    var schoolsName: ArrayList<String>? = null
    var gradesName: ArrayList<String>? = null
    var basesName: ArrayList<String>? = null
    var fieldsName: ArrayList<String>? = null
    var schoolsId: ArrayList<Int>? = null
    var gradesId: ArrayList<Int>? = null
    var basesId: ArrayList<Int>? = null
    var fieldsId: ArrayList<Int>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false)
        // Stores the hosting activity's fragment manager globally. onDone, onCancel and the 400
        // handlers navigate through AppController.fm, so it must be set before any callback
        // returns.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(rootView)
        avatar = rootView.findViewById(R.id.avatar)
        changeAvatar = rootView.findViewById(R.id.changeAvatar)
        tvDone = rootView.findViewById(R.id.tvDone)
        back = rootView.findViewById(R.id.back)
        edtName = rootView.findViewById(R.id.edt_name)
        payeRel = rootView.findViewById(R.id.paye_rel)
        bases = rootView.findViewById(R.id.paye_spinner)
        edtSheba = rootView.findViewById(R.id.edt_sheba)
        grades = rootView.findViewById(R.id.maqqta_spinner)
        fields = rootView.findViewById(R.id.reshte_spinner)
        reshteRel = rootView.findViewById(R.id.reshte_rel)
        edtFamily = rootView.findViewById(R.id.edt_family)
        edtPassword = rootView.findViewById(R.id.edt_password)
        ostanSpinner = rootView.findViewById(R.id.ostan_spinner)
        shahrSpinner = rootView.findViewById(R.id.shahr_spinner)
        schoolSpinner = rootView.findViewById(R.id.school_spinner)
        genderSpinner = rootView.findViewById(R.id.gender_spinner)
        // Declared nullable, but every use applies !!, so it must be bound here before any load
        // starts.
        loadingDialog = rootView.findViewById(R.id.P_avi)

        // Clears the chosen ids so that a later view built on this instance starts with nothing
        // selected, then leaves through onCancel.
        back.setOnClickListener {
            provinceId = -1
            cityId = -1
            schoolId = 0
            genderId = -1
            gradeId = "-1"
            fieldId = -1
            teacherId = -1
            onCancel()
        }
        // Listeners are attached before any adapter exists. Each adapter set later in a callback
        // makes its spinner report a selection, which drives the grade, base and field chain and
        // the province, city and school chain.
        grades.onItemSelectedListener = grades_listener
        bases.onItemSelectedListener = bases_listener
        fields.onItemSelectedListener = fields_listener
        ostanSpinner.onItemSelectedListener = ostan_listener
        shahrSpinner.onItemSelectedListener = shahr_listener
        schoolSpinner.onItemSelectedListener = school_listener
        genderSpinner.onItemSelectedListener = gender_listener

        //----------------------------------------------------------------------------------------------------------------------------------- gender spinner
        gendersName = ArrayList()
        // Position 0 is not a gender. gender_listener stores the position as genderId, and
        // metaUpdate accepts only 1 (male) and 2 (female).
        gendersName!!.add("انتخاب جنسیت")
        gendersName!!.add("پسر")
        gendersName!!.add("دختر")
        genderArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, gendersName!!)
        genderArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
        genderSpinner.adapter = genderArrayAdapter
        // On a fresh instance genderId is -1 and nothing is selected here. getProfile selects row
        // 1 or 2 later, from the server's gender string.
        when (genderId) {
            1 -> {
                genderSpinner.setSelection(1)
            }
            2 -> {
                genderSpinner.setSelection(2)
            }
        }
        // These fields are empty on a fresh instance; getProfile fills the same edit texts once
        // its response arrives.
        edtName.setText(naam)
        edtFamily.setText(faamil)
        edtSheba.setText(sheba)
        avatar.setOnClickListener { onProfileImageClick() }
        changeAvatar.setOnClickListener { onProfileImageClick() }
        // Copies the edit texts into fields just before submitting, because metaUpdate reads only
        // fields. Spinner choices already reach their fields through the listeners.
        tvDone.setOnClickListener {
            naam = edtName.text.toString().trim { it <= ' ' } //without endlines tab spaces around
            sheba = edtSheba.text.toString().trim { it <= ' ' } //without endlines tab spaces around
            faamil = edtFamily.text.toString().trim { it <= ' ' } //without endlines tab spaces around
            // The password is trimmed like the other inputs, so leading or trailing spaces typed
            // in it are not sent.
            password = edtPassword.text.toString().trim { it <= ' ' } //without endlines tab spaces around
            metaUpdate()
        }

        //        ------------------------------------get profile
        getProfile {
//            runs once the profile request has finished
            getProvinces()
            loadGrades()
            // Province 0 and city 0 fetch a first school list; shahr_listener refetches later with
            // the chosen positions.
            getSchools(0,0)
        }
        return rootView
    }

    /**
     * Clearing the "image" preference also makes metaUpdate refuse to submit until a new picture
     * is chosen, since that preference is the first thing it checks.
     */
    fun removeProfilePic(){
        pureBase64Encoded = ""
        AppController.editor.putString("image", "")
        AppController.editor.apply()
        Glide.with(AppController.gContext).load(R.drawable.fmlogo).into(avatar)
    }

    //----------------------------------------------------------------------------------------------------------------------------------- grades

    private fun loadGrades(){
        // The lists are replaced rather than cleared, so each call starts from empty ones, and the
        // response fills all three together.
        gradesId = ArrayList()
        gradesName = ArrayList()
        gradesList = ArrayList()
        // The indicator is shown here and hidden in both callbacks, unsuccessful responses
        // included.
        loadingDialog!!.visibility = View.VISIBLE
        AppController.apiService.GRADES_CALL("grades").enqueue(object : Callback<Grades?> {
            override fun onResponse(call: Call<Grades?>, response: Response<Grades?>) {
                if (response.isSuccessful) {
                    // body() is forced non-null on any successful response. Ids and names are
                    // copied in order, so gradesId[k] and gradesName[k] describe spinner row k.
                    gradesList!!.addAll(response.body()!!.data)
                    var i = 0
                    val loopTo = gradesList!!.size - 1
                    while (i <= loopTo) {
                        gradesId!!.add(gradesList!![i].id)
                        gradesName!!.add(gradesList!![i].name)
                        i++
                    }
                    gradesArrayAdapter = ArrayAdapter(
                        AppController.gContext, R.layout.custom_ui_dropdown, gradesName!!)
                    gradesArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    grades.adapter = gradesArrayAdapter
                    // Looks for the profile's gradeId among the rows. A match selects that row,
                    // and grades_listener then loads its bases; for example, gradeId "20" at row 3
                    // gives setSelection(3). With no match the spinner stays on row 0, and
                    // grades_listener stores that row's id instead.
                    var j = 0
                    val loopTo2 = gradesList!!.size - 1
                    while (j <= loopTo2) {
                        if (gradeId!=null && gradeId!="") {
                            if (gradeId!!.toInt() == gradesList!![j].id) {
                                // foundGrade searches again from the start, so if ids repeat, the
                                // first matching row is chosen.
                                grades.setSelection(foundGrade(gradeId!!.toInt()))
                                AppController.editor.putString("gradeId", gradeId)
                                AppController.editor.apply()
                            }
                        }
                        j++
                    }

                }
                loadingDialog!!.visibility = View.GONE
            }

            override fun onFailure(call: Call<Grades?>, t: Throwable) {
                t.printStackTrace()
                loadingDialog!!.visibility = View.GONE
            }
        })
    }

    /**
     * Linear search that returns the first row index whose id equals query. It returns -1 when
     * none matches or the list is empty, because 0..-1 is an empty range. idx and i are always
     * equal here.
     */
    fun foundGrade(query: Int):Int{
        for ((idx, i) in (0..gradesList!!.size-1).withIndex()){
            if (gradesList!![idx].id == query){
                return idx
            }
        }
        return -1
    }

    private val grades_listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Stores the id as a string, so a grade picked by hand replaces the profile's gradeId
            // used by metaUpdate and by the bases callbacks.
            gradeId = gradesId!![position].toString()
            Log.v("grades_listener",gradeId!!)
            AppController.editor.putString("gradeId", gradeId)
            AppController.editor.apply()
            // you handle grade category change in this method
            if (gradeId=="17") {
                baseId = ""
                payeRel.visibility = View.GONE
                fieldId = -1
                reshteRel.visibility = View.GONE
                Log.v("on17","$baseId\t$fieldId")
            }
            // This compares the Int id rather than the string, so any id above 17, such as 18 or
            // 23, shows the base row.
            if (gradesId!![position] > 17){
                Log.v("onnext","$baseId\t$fieldId")
                payeRel.visibility = View.VISIBLE
                getBases(gradeId!!)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    //----------------------------------------------------------------------------------------------------------------------------------- bases

    private fun getBases(gradeId : String){
        // Follows the same pattern as loadGrades, but the path carries the grade id; grade "20"
        // requests "bases/20".
        basesId = ArrayList()
        basesName = ArrayList()
        basesList = ArrayList()
        loadingDialog!!.visibility = View.VISIBLE
        AppController.apiService.BASES_CALL("bases/$gradeId").enqueue(object : Callback<Bases?> {
            override fun onResponse(call: Call<Bases?>, response: Response<Bases?>) {
                if (response.isSuccessful) {
                    basesList!!.addAll(response.body()!!.data)
                    var i = 0
                    val loopTo = basesList!!.size - 1
                    while (i <= loopTo) {
                        basesId!!.add(basesList!![i].id)
                        basesName!!.add(basesList!![i].name)
                        i++
                    }
                    basesArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, basesName!!)
                    basesArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    bases.adapter = basesArrayAdapter
                    var j = 0
                    val loopTo2 = basesList!!.size - 1
                    while (j <= loopTo2) {
                        // Reselects the profile's baseId among the fetched bases. A match moves
                        // the spinner, and bases_listener then decides whether to fetch fields.
                        if (baseId!="" && baseId!=null ) {
                            if (baseId!!.toInt() == basesList!![j].id) {
                                bases.setSelection(foundBase(baseId!!.toInt()))
                                AppController.editor.putString("baseId", baseId)
                                AppController.editor.apply()
                            }
                        }
                        j++
                    }
                }
                loadingDialog!!.visibility = View.GONE
            }

            override fun onFailure(call: Call<Bases?>, t: Throwable) {
                t.printStackTrace()
                loadingDialog!!.visibility = View.GONE
            }
        })
    }

    /**
     * Same first-match search as foundGrade, over basesList; returns -1 when no base has the id.
     */
    fun foundBase(query: Int):Int{
        for ((idx, _) in (0..basesList!!.size-1).withIndex()){
            if (basesList!![idx].id == query){
                return idx
            }
        }
        return -1
    }

    private val bases_listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // basesId and the spinner's adapter come from the same response, so the position
            // indexes basesId correctly.
            baseId = basesId!![position].toString()
            Log.v("bases_listener","$gradeId\t$baseId")
            AppController.editor.putString("baseId", baseId)
            AppController.editor.apply()
            // Grades 18 and 19 never show the field row and clear the chosen field, so none is
            // sent for them. For 20 to 23, a base id above 0 shows the row and loads fields. Base
            // "0" loads fields without changing the row's visibility.
            if (gradeId=="18") {
                reshteRel.visibility = View.GONE
                fieldId = -1
            }
            if (gradeId=="18" && baseId=="0")
                reshteRel.visibility = View.GONE
            if (gradeId=="19") {
                reshteRel.visibility = View.GONE
                fieldId = -1
            }
            if (gradeId=="19" && baseId=="0")
                reshteRel.visibility = View.GONE
            // toInt is reached only for a non-null, non-empty id. A grade outside 18 to 23 matches
            // no branch here, so the field row and fieldId stay as they were.
            if (baseId!=null &&  baseId!="") {
                if (gradeId=="20" && baseId!!.toInt() > 0) {
                    reshteRel.visibility = View.VISIBLE
                    getFields(gradeId!!,baseId!!)
                }
            }
            if (gradeId=="20" && baseId=="0") {
                getFields(gradeId!!,baseId!!)
            }
            if (baseId!=null &&  baseId!="") {
                if (gradeId=="21" && baseId!!.toInt() > 0) {
                    reshteRel.visibility = View.VISIBLE
                    getFields(gradeId!!,baseId!!)
                }
            }
            if (gradeId=="21" && baseId=="0") {
                getFields(gradeId!!,baseId!!)
            }
            if (baseId!=null &&  baseId!="") {
                if (gradeId=="22" && baseId!!.toInt() > 0) {
                    reshteRel.visibility = View.VISIBLE
                    getFields(gradeId!!,baseId!!)
                }
            }
            if (gradeId=="22" && baseId=="0") {
                getFields(gradeId!!,baseId!!)
            }
            if (baseId!=null &&  baseId!="") {
                if (gradeId=="23" && baseId!!.toInt() > 0) {
                    reshteRel.visibility = View.VISIBLE
                    getFields(gradeId!!,baseId!!)
                }
            }
            if (gradeId=="23" && baseId=="0") {
                getFields(gradeId!!,baseId!!)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }


    //----------------------------------------------------------------------------------------------------------------------------------- fields

    private fun getFields(gradeId : String,baseId : String){
        // The path carries both ids; grade "20" with base "3" requests "fields/20/3".
        fieldsId = ArrayList()
        fieldsName = ArrayList()
        fieldsList = ArrayList()
        loadingDialog!!.visibility = View.VISIBLE
        AppController.apiService.FIELDS_CALL("fields/$gradeId/$baseId").enqueue(object : Callback<Fields?> {
            override fun onResponse(call: Call<Fields?>, response: Response<Fields?>) {
                if (response.isSuccessful) {
                    fieldsList!!.addAll(response.body()!!.data)
                    var i = 0
                    val loopTo = fieldsList!!.size - 1
                    while (i <= loopTo) {
                        fieldsId!!.add(fieldsList!![i].id)
                        fieldsName!!.add(fieldsList!![i].name)
                        i++
                    }
                    fieldsArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, fieldsName!!)
                    fieldsArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    fields.adapter = fieldsArrayAdapter
                    var j = 0
                    val loopTo2 = fieldsList!!.size - 1
                    while (j <= loopTo2) {
                        // With fieldId -1, no row matches and nothing is reselected. The spinner
                        // then reports its first row, which fields_listener stores as fieldId.
                        if (fieldId == fieldsList!![j].id)
                            fields.setSelection(foundField(fieldId))
                        j++
                    }
                }
                loadingDialog!!.visibility = View.GONE
            }

            override fun onFailure(call: Call<Fields?>, t: Throwable) {
                t.printStackTrace()
                loadingDialog!!.visibility = View.GONE
            }
        })
    }

    /**
     * Same first-match search as foundGrade, over fieldsList; returns -1 when no field has the id.
     */
    fun foundField(query: Int):Int{
        for ((idx, i) in (0..fieldsList!!.size-1).withIndex()){
            if (fieldsList!![idx].id == query){
                return idx
            }
        }
        return -1
    }

    private val fields_listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Sets both the id and the name; metaUpdate sends both only when fieldId is not -1.
            fieldId = fieldsId!![position]
            Log.v("fields_listener",fieldId.toString())
            reshteName = fieldsName!![position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }


    /**
     * Provinces arrive as plain names, without an auth header or the loading indicator.
     * provinceId, parsed by getProfile from the profile's province key, is used directly as the
     * row to select, and that selection leads ostan_listener to fetch the province's cities.
     */
    private fun getProvinces() {
        states = ArrayList()
        statesName = ArrayList()
        AppController.apiService.PROVINCE_RESPONSE_CALL("https://app.example/api/m/v1/option/get/province")
                .enqueue(object : Callback<ProvinceResponse> {
                    override fun onResponse(call: Call<ProvinceResponse>, response: Response<ProvinceResponse>) {
                        if (response.isSuccessful) {
                            states = response.body()!!.data
                            for (i in 0..states!!.size-1) {
                                statesName!!.add(states!![i])
                            }
                            stateArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, statesName!!)
                            stateArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                            ostanSpinner.adapter = stateArrayAdapter
                            // -1 means no province, so the first row stays selected, and its
                            // selection still reaches ostan_listener.
                            if (provinceId != -1) {
                                ostanSpinner.setSelection(provinceId)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ProvinceResponse>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
    }

    /**
     * ostan_listener calls this with the selected row position, which goes into the request path
     * as the province id.
     */
    fun getCities(provinceId: Int) {
        cities = ArrayList()
        citiesName = ArrayList()
        AppController.apiService.PROVINCE_RESPONSE_CALL("https://app.example/api/m/v1/option/get/city/$provinceId")
                .enqueue(object : Callback<ProvinceResponse> {
                    override fun onResponse(
                        call: Call<ProvinceResponse>,
                        response: Response<ProvinceResponse>
                    ) {
                        if (response.isSuccessful) {
                            cities = response.body()!!.data
                            for (i in 0..cities!!.size-1) {
                                citiesName!!.add(cities!![i])
                            }
                            cityArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, citiesName!!)
                            cityArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                            shahrSpinner.adapter = cityArrayAdapter
                            if (cityId == null || cityId != -1) {
                                // A cityId past the end of the new list is not selected; for
                                // example, 5 with only 4 cities leaves the first row, which
                                // shahr_listener then stores as cityId.
                                if (cityId!! < citiesName!!.size)
                                    shahrSpinner.setSelection(cityId!!)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ProvinceResponse>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
    }

    /**
     * In the paths shown, both arguments are list positions: 0 and 0 at start, then provinceId and
     * cityId from the spinners. They are sent as query values, and type=add-teacher is fixed.
     */
    fun getSchools(provinceId: Int, cityId: Int) {
        schoolsList = ArrayList()
        loadingDialog!!.visibility = View.VISIBLE
        val headers = HashMap<String, String>()
        // An empty token is sent when none is stored; a 400 answer below is handled by going to
        // Login.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        AppController.apiService.SCHOOLS_RESPONSE_CALL(headers,
            "get/school?type=add-teacher&province=$provinceId&city=$cityId"
        )
            .enqueue(object : Callback<SchoolsResponse> {
                override fun onResponse(call: Call<SchoolsResponse>, response: Response<SchoolsResponse>) {
                    if (response.isSuccessful) {
                        // The lists are renewed with the answer, so a selection made while it
                        // loads still indexes the lists its spinner shows.
                        schoolsId = ArrayList()
                        schoolsName = ArrayList()
                        schoolsList = response.body()!!.data
                        val loopTo = schoolsList!!.size - 1
                        var i = 0
                        while (i <= loopTo) {
                            schoolsId!!.add(schoolsList!![i].id)
                            // A null school name shows as "-", which keeps the name list the same
                            // length as schoolsId so positions keep lining up.
                            schoolsName!!.add(schoolsList!![i].name ?: "-")
                            i++
                        }
                        schoolsArrayAdapter = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown,
                            schoolsName!!
                        )
                        schoolsArrayAdapter!!.setDropDownViewResource(R.layout.custom_ui_dropdown)
                        schoolSpinner.adapter = schoolsArrayAdapter

                        var j = 0
                        val loopTo2 = schoolsList!!.size - 1
                        while (j <= loopTo2) {
                            // Reselects the profile's schoolId; with schoolId 0, nothing matches
                            // unless some school has id 0.
                            if (schoolId == schoolsList!![j].id)
                                schoolSpinner.setSelection(foundSchool(schoolId))
                            j++
                        }
                    } else {
                        // Only status 400 is handled: it shows a notice and replaces the screen
                        // with Login. commitAllowingStateLoss does not throw if the activity has
                        // already saved its state, which a late answer can run into. Other error
                        // codes only hide the indicator.
                        if (response.code() == 400) {
                            FailedToaster.notify(
                                AppController.gContext,
                                "وارد حساب خود شوید !"
                            )
                            AppController.fm.beginTransaction().replace(R.id.myFrame, Login())
                                .commitAllowingStateLoss()
                        }
                    }
                    loadingDialog!!.visibility = View.GONE
                }

                override fun onFailure(call: Call<SchoolsResponse>, t: Throwable) {
                    t.printStackTrace()
                    loadingDialog!!.visibility = View.GONE
                }
            })
    }

    /**
     * Same first-match search as foundGrade, over schoolsList; returns -1 when no school has the
     * id.
     */
    fun foundSchool(query: Int):Int{
        for ((idx, i) in (0..schoolsList!!.size-1).withIndex()){
            if (schoolsList!![idx].id == query){
                return idx
            }
        }
        return -1
    }


    //---------------------------------------------------------------------------------------------------------------------------------------------------------- spinners
    private val ostan_listener: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position doubles as the province id. For example, the third row stores 2,
            // requests the cities of province 2, and is later sent as province key "2".
            provinceId = position
            Log.v("provinceId", provinceId.toString())
            getCities(position)
            provinceName = statesName!![position]
            Log.v("provinceName", provinceName)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private val shahr_listener: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Stores the city position and refetches schools for the current provinceId, so
            // choosing a province leads, through getCities and this listener, to a new school
            // list.
            cityId = position

            Log.v("cityId", cityId.toString())
            cityName = citiesName!![position]
            Log.v("cityName", cityName)
            getSchools(provinceId, cityId!!)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    private val school_listener: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // schoolsId and schoolsName are rebuilt from the same response as the adapter, so the
            // position indexes both.
            schoolId = schoolsId!![position]
            Log.v("schoolId", schoolId.toString())

            schoolName = schoolsName!![position]
            Log.v("schoolName", schoolName)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    private val gender_listener: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            genderId = position
            Log.v("genderId", genderId.toString())
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    
    


    /**
     * Two checks can stop the submit: an empty "image" preference ends it with a toast, and a
     * genderId of -1 or 0 ends it after the model is partly built. All other values are copied as
     * they are; an empty password string is still set on the model.
     */
    private fun metaUpdate() {
        // The avatar must exist as the "image" preference, saved by onActivityResult or by
        // getProfile's download thread; without it nothing is sent.
        if (AppController.preferences.getString("image","").equals("",true)){
            Toast.makeText(AppController.gContext, "لطفا تصویر پروفایل خود را انتخاب کنید.", Toast.LENGTH_LONG).show()
            return
        }

        // Raised once the image check passes, before the gender check. Nothing here resets it on a
        // later return or a failed request.
        AppController.isMustRefreshMain = true
        val editProfile = ProfileModel()
        // An empty gradeId or baseId leaves the model's default in place. Grade 17 clears baseId
        // to "" and fieldId to -1, so no base or field is sent for it; grades 18 and 19 clear
        // fieldId, so no field is sent for them.
        if (gradeId!!.isNotEmpty()) editProfile.grade_id = gradeId!!.toInt()
        if (baseId!!.isNotEmpty()) editProfile.base_id = baseId!!.toInt()
        // degree is always sent as null.
        editProfile.degree = null
        if (fieldId != -1) {
            editProfile.field_id = fieldId
            editProfile.field_name = reshteName
        }
        editProfile.first_name = naam
        editProfile.last_name = faamil
        // Only 1 and 2 set a gender, and -1 and 0 show a toast and return before any request. The
        // gender spinner has three rows, so genderId holds no other value.
        when (genderId) {
            1 -> {
                editProfile.gender = "male"
            }
            2 -> {
                editProfile.gender = "female"
            }
            -1, 0 -> {
                FailedToaster.notify(
                    AppController.gContext,
                    "انتخاب جنسیت الزامی است."
                )
                return
            }
        }
        editProfile.password = password
        if (sheba.isNotEmpty())
            editProfile.sheba = sheba
        // Each key is a spinner position as a string and each value is that row's name; provinceId
        // 2 gives key "2". getProfile parses the same keys back with toInt to reselect those rows.
        editProfile.province.key  = provinceId.toString()
        editProfile.province.value  = provinceName
        if (cityId != null) {
            editProfile.city.key  = cityId.toString()
            editProfile.city.value  = cityName
        }
        editProfile.school_id = schoolId
        editProfile.school_name = schoolName
        // userId and metaId come from preferences that getProfile writes, and 0 is sent if they
        // were never stored. image, mobile and role also come from preferences, not from the form.
        editProfile.user_id = AppController.preferences.getInt("userId",0)
        editProfile.id = AppController.preferences.getInt("metaId",0)
        editProfile.image = AppController.preferences.getString("image","")
        editProfile.mobile = AppController.preferences.getString("mobile","")
        editProfile.role = AppController.preferences.getString("role","")
        loadingDialog!!.visibility = View.VISIBLE
        val headers = HashMap<String, String>()
        // Accept: application/json is set here and in getProfile but not in getSchools.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        headers["Accept"] = "application/json"
        AppController.apiService.META_CALL(headers,
                editProfile).enqueue(object : Callback<EditProfileResponse> {
            override fun onResponse(call: Call<EditProfileResponse>, response: Response<EditProfileResponse>) {
                Log.v("onResponse",AppController.gson.toJson(response.body()))
                if (response.isSuccessful) {
                    // Success leaves this screen and a 400 goes to Login. Any other error only
                    // hides the indicator and leaves the form as it was.
                    onDone()
                } else {
                    if (response.code() == 400) {
                        FailedToaster.notify(AppController.gContext, "وارد حساب خود شوید !")
                        AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                    }
                }
                loadingDialog!!.visibility = View.GONE
            }
            override fun onFailure(call: Call<EditProfileResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog!!.visibility = View.GONE
            }
        })
    }

    /**
     * popBackStackImmediate pops synchronously. With an empty back stack, only the toast appears
     * and the screen stays.
     */
    fun onDone() {
        SuccessToaster.notify(AppController.gContext, "اطلاعات پروفایل با موفقیت به روز شد.")
        if (AppController.fm.backStackEntryCount > 0)
            AppController.fm.popBackStackImmediate()
    }



    /**
     * Leaves without sending anything. After the reset, gradeId is "-1", not empty.
     */
    private fun onCancel() {
        provinceId = -1
        cityId = -1
        schoolId = 0
        genderId = -1
        gradeId = "-1"
        fieldId = -1
        teacherId = -1
        if (AppController.fm.backStackEntryCount > 0)
            AppController.fm.popBackStackImmediate()
    }








    fun onProfileImageClick() {
        showImagePickerOptions()
    }
    /**
     * Offers MyImagePicker's camera or gallery choice. Each choice starts MyImagePicker for a
     * result with request code 100, which onActivityResult handles.
     */
    fun showImagePickerOptions() {
        MyImagePicker.showImagePickerOptions(context, object :
                MyImagePicker.PickerOptionListener {
            override fun onTakeCameraSelected() {
                launchCameraIntent()
            }

            override fun onChooseGallerySelected() {
                launchGalleryIntent()
            }
        })
    }
    /**
     * Sends option 0 and the extras below to MyImagePicker; 100 is the only request code that
     * onActivityResult accepts.
     */
    private fun launchCameraIntent() {
        val intent = Intent(context, MyImagePicker::class.java)
        intent.putExtra("image_picker_option", 0)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true)
        intent.putExtra("max_width", 256)
        intent.putExtra("max_height", 256)
        intent.putExtra("compression_quality", 50)
        startActivityForResult(intent, 100)
    }
    private fun launchGalleryIntent() {
        val intent = Intent(context, MyImagePicker::class.java)
        // Same as launchCameraIntent but with option 1, and no set_bitmap_max_width_height extra
        // is sent.
        intent.putExtra("image_picker_option", 1)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)
        intent.putExtra("max_width", 256)
        intent.putExtra("max_height", 256)
        intent.putExtra("compression_quality", 50)
        startActivityForResult(intent, 100)
    }
    /**
     * Only request 100 with RESULT_OK is handled, so cancelled picks and the settings screen
     * opened with 101 do nothing here. The "path" Uri is loaded as a bitmap, checked for size,
     * stored as a PNG data URI in the "image" preference and shown in the avatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100  && resultCode == Activity.RESULT_OK) {
            val uri = data!!.getParcelableExtra<Uri>("path")
            try {
                var bitmap = MediaStore.Images.Media.getBitmap(AppController.gContext.contentResolver, uri)
                val bitmapSize = sizeOf(bitmap)
                // sizeOf gives the bitmap's in-memory bytes, not file bytes, and integer division
                // sets the limit at 6000 KiB. For example, 6,144,000 bytes gives 6000 and passes,
                // while 6,145,024 gives 6001 and is refused. A 256 by 256 bitmap at 4 bytes a
                // pixel is 262,144 bytes, which gives 256.
                if (bitmapSize / 1024 <= 6000) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(AppController.gContext.contentResolver, uri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // PNG is lossless, so compress ignores the quality of 100, and the stored
                    // bytes are a PNG whatever format was picked.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                    val byteArray = byteArrayOutputStream.toByteArray()
                    // The preference holds the full data URI; metaUpdate checks it and sends it as
                    // image.
                    AppController.editor.putString("image", "data:image/png;base64," + MyBase64.encode(byteArray))
                    AppController.editor.apply()
                    val encodedImage = MyBase64.encode(byteArray)
                    // Drops everything up to the first comma. If the encoded text has no comma,
                    // indexOf gives -1, so the whole text is kept.
                    pureBase64Encoded = encodedImage.substring(encodedImage.indexOf(",") + 1)
                    val decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
                    val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                    Glide.with(this).load(decodedByte).into(avatar)
                } else {
                    FailedToaster.notify(
                            AppController.gContext,
                            "حجم فایل انتخابی نباید بیشتر از 6 مگابایت باشد."
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The positive button cancels the dialog and opens this app's settings page through
     * openSettings; the negative button only closes it.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(AppController.gContext)
        builder.setTitle(AppController.gContext.getString(R.string.dialog_permission_title))
        builder.setMessage(AppController.gContext.getString(R.string.dialog_permission_message))
        builder.setPositiveButton(
                AppController.gContext.getString(R.string.go_to_settings)
        ) { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
                AppController.gContext.getString(android.R.string.cancel)
        ) { dialog: DialogInterface, which: Int -> dialog.cancel() }
        builder.show()
    }

    /**
     * Opens the system app-details screen for this package. Request code 101 is not one that
     * onActivityResult handles.
     */
    fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", AppController.gContext.packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Returns the bitmap's in-memory size by API level: rowBytes times height below API 12,
     * byteCount below API 19, and allocationByteCount from 19 on. allocationByteCount can exceed
     * byteCount when a bitmap's memory is reused.
     */
    fun sizeOf(data: Bitmap): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            data.rowBytes * data.height
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            data.byteCount
        } else {
            data.allocationByteCount
        }
    }

    /**
     * Fetches the profile with the stored token and copies its values into the form fields and
     * edit texts. It also stores userId, metaId, gradeId, baseId, role and a data-URI copy of the
     * avatar in preferences. onDoneLoad runs after either callback, once the indicator is hidden.
     */
    fun getProfile(onDoneLoad: Runnable) {
        loadingDialog!!.visibility = View.VISIBLE
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        headers["Accept"] = "application/json"
        AppController.apiService.PROFILE_RESPONSE_CALL(
                headers,
                "https://app.example/api/m/v1/profile/get-user"
        )
                .enqueue(object : Callback<ProfileResponse> {
                    override fun onResponse(
                        call: Call<ProfileResponse>,
                        response: Response<ProfileResponse>
                    ) {
                        if (response.isSuccessful) {
                            // metaUpdate sends these two back as user_id and id, so they carry
                            // real values only after a profile load has succeeded.
                            AppController.editor.putInt("userId",response.body()!!.data.id)
                            AppController.editor.putInt("metaId",response.body()!!.data.meta.id)
                            AppController.editor.apply()
                            // Each value is copied only when the server sends it, and missing ones
                            // keep their current field values; an absent field_id, for example,
                            // leaves fieldId at -1.
                            if (response.body()!!.data.meta.first_name != null) naam = response.body()!!.data.meta.first_name ?: "-"
                            if (response.body()!!.data.meta.last_name != null) faamil = response.body()!!.data.meta.last_name ?: "-"
                            if (response.body()!!.data.meta.grade_id != null) {
                                gradeId = response.body()!!.data.meta.grade_id.toString()
                                AppController.editor.putString("gradeId", gradeId)
                                AppController.editor.apply()
                            }
                            if (response.body()!!.data.meta.base_id != null) {
                                baseId = response.body()!!.data.meta.base_id.toString()
                                AppController.editor.putString("baseId", baseId)
                                AppController.editor.apply()
                            }
                            if (response.body()!!.data.meta.field_id != null) {
                                fieldId = response.body()!!.data.meta.field_id
                            }
                            if (response.body()!!.data.meta.school_id != null) {
                                schoolId = response.body()!!.data.meta.school_id
                            }
                            if (response.body()!!.data.meta.sheba != null)
                                sheba = response.body()!!.data.meta.sheba.toString()
                            edtName.setText(naam)
                            edtFamily.setText(faamil)
                            edtSheba.setText(sheba)
                            // Province and city keys are parsed back into the row positions that
                            // metaUpdate sends. A null or empty key keeps -1, which getProvinces
                            // treats as no selection.
                            if (response.body()!!.data.meta.province != null && response.body()!!.data.meta.province.key != null &&
                                    response.body()!!.data.meta.province.key != "") {
                                provinceId = (response.body()!!.data.meta.province.key ?: "").toInt()
                            }
                            if (response.body()!!.data.meta.city != null && response.body()!!.data.meta.city.key != null &&
                                    response.body()!!.data.meta.city.key != "") {
                                cityId = response.body()!!.data.meta.city.key.toInt()
                            }
                            // Glide shows the avatar URL, with the logo as placeholder and error
                            // image. A background thread downloads the same URL, re-encodes it as
                            // PNG and stores the data URI in the "image" preference, so
                            // metaUpdate's image check passes without a new pick. Until that
                            // thread finishes, the preference keeps its previous value, and a
                            // download or decode error is only printed.
                            if (response.body()!!.data.meta.image != null) {
                                ax = response.body()!!.data.meta.image ?: ""
                                Glide.with(AppController.gContext).load(response.body()!!.data.meta.image)
                                    .error(R.drawable.fmlogo).placeholder(R.drawable.fmlogo)
                                    .into(avatar)

                                Thread {
                                    try {
                                        val url = URL(response.body()!!.data.meta.image)
                                        val image =
                                            BitmapFactory.decodeStream(url.openConnection().getInputStream())
                                        val byteArrayOutputStream = ByteArrayOutputStream()
                                        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                                        val byteArray = byteArrayOutputStream.toByteArray()
                                        AppController.editor.putString(
                                            "image",
                                            "data:image/png;base64," + MyBase64.encode(byteArray)
                                        )
                                        AppController.editor.apply()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }.start()
                            }
                            // Gender strings other than "male" and "female" leave genderId
                            // unchanged. Spinner rows 1 and 2 follow the same mapping that
                            // metaUpdate uses.
                            if (response.body()!!.data.meta.gender != null) {
                                if (response.body()!!.data.meta.gender == "male") {
                                    genderId = 1
                                } else if (response.body()!!.data.meta.gender == "female") {
                                    genderId = 2
                                }
                                when (genderId) {
                                    1 -> {
                                        genderSpinner.setSelection(1)
                                    }
                                    2 -> {
                                        genderSpinner.setSelection(2)
                                    }
                                }
                            }
                            // Only "student" and "teacher" are stored. Any other role leaves the
                            // previous preference, which metaUpdate then sends.
                            if (response.body()!!.data.meta.role != null) {
                                if (response.body()!!.data.meta.role == "student") {
                                    AppController.editor.putString("role", "student")
                                    AppController.editor.apply()
                                } else if (response.body()!!.data.meta.role == "teacher") {
                                    AppController.editor.putString("role", "teacher")
                                    AppController.editor.apply()
                                }
                            }
                        } else {
                            if (response.code() == 400) {
                                FailedToaster.notify(
                                    AppController.gContext,
                                    "وارد حساب خود شوید !"
                                )
                                AppController.fm.beginTransaction().replace(R.id.myFrame, Login())
                                    .commitAllowingStateLoss()
                            }
                        }
                        // Hidden before onDoneLoad runs; the loads it starts show the indicator
                        // again themselves.
                        loadingDialog!!.visibility = View.GONE
                        onDoneLoad.run()
                    }

                    // A network failure still runs onDoneLoad, so the lists load and reselect
                    // using whatever values the fields already hold.
                    override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                        t.printStackTrace()
                        loadingDialog!!.visibility = View.GONE
                        onDoneLoad.run()
                    }
                })
    }
}
