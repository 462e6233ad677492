/*
 * Lets the user pick a province, city, school and teacher through cascading spinners, then saves
 * that teacher choice to the server. Each spinner's selection listener starts the next request:
 * the province position loads cities, the city position reloads schools, the school id loads its
 * teachers, and the teacher position sets teacherId. Every request runs asynchronously through
 * AppController.apiService, and its callback rebuilds the next adapter, so selections settle in
 * order as the responses arrive. When a school has no teachers, a name field replaces the teacher
 * spinner and teacherId becomes -1. Saving posts teacherId with the typed name, and on dismissal
 * the dialog reports schoolId and teacherId to the Interaction delegate.
 */
package com.alrovex.android.view.fragments.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.models.responses.AddTeacherResponse
import com.alrovex.android.models.responses.ProvinceResponse
import com.alrovex.android.models.responses.School
import com.alrovex.android.models.responses.SchoolsResponse
import com.alrovex.android.models.responses.TeacherResponse
import com.alrovex.android.models.responses.Teachers
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The selection state lives in fields shared by the spinner listeners and the network callbacks.
 * The listeners read the parallel id and name lists by spinner position, so each list must keep
 * the same length and order as its adapter.
 */
class DialogFragmentSelectTeacher : DialogFragment() {
    /**
     * Raw province and city names from the server. statesName and citiesName copy them entry for
     * entry to serve as adapter backing lists.
     */
    private var states: ArrayList<String> = ArrayList()
    private var cities: ArrayList<String> = ArrayList()

    private var statesName: ArrayList<String> = ArrayList()
    private var teachersName: ArrayList<String> = ArrayList()
    private var schoolsName: ArrayList<String> = ArrayList()

    /**
     * teachersId and schoolsId run parallel to teachersName and schoolsName, and a listener maps
     * spinner position i to the id at index i. For example, position 1 of schools with ids [7, 12]
     * selects school id 12.
     */
    private var teachersId: ArrayList<Int> = ArrayList()
    private var schoolsId: ArrayList<Int> = ArrayList()

    private var teachersList: ArrayList<Teachers> = ArrayList()
    private var schoolsList: ArrayList<School> = ArrayList()


    private lateinit var loadingDialog: AVLoadingIndicatorView
    private lateinit var dabir: TextView
    private lateinit var madrese: TextView
    private lateinit var dabirEsm: TextInputEditText
    private lateinit var dabirDooni: RelativeLayout
    private lateinit var ostan_spinner: Spinner
    private lateinit var shahr_spinner: Spinner
    private lateinit var school_spinner: Spinner
    private lateinit var teacher_spinner: Spinner
    private lateinit var register: MaterialButton

    private var citiesName: ArrayList<String> = ArrayList()

    private lateinit var stateArrayAdapter: ArrayAdapter<String>
    private lateinit var cityArrayAdapter: ArrayAdapter<String>
    private lateinit var schoolsArrayAdapter: ArrayAdapter<String>
    private lateinit var teachersAdapter: ArrayAdapter<String>

    /**
     * provinceId and cityId hold spinner positions, not server ids. They start at -1, which
     * getProvinces and getCities read as no earlier choice to restore.
     */
    var provinceId = -1
    var cityId = -1
    var fieldId = -1
    var teacherId = -1
    /**
     * schoolId starts at 0 and is replaced from the arguments in onCreateView, then by each school
     * selection. onDismiss reports whichever value it holds last.
     */
    var schoolId = 0
    var provinceName = ""
    var cityName = ""
    var schoolName = ""
    var teacherName = ""
    /**
     * Set only by newInstance. While it is null, onDismiss reports nothing.
     */
    private var delegate: Interaction? = null

    companion object {
        /**
         * schoolId goes into the arguments bundle, so a dialog the system recreates keeps it; the
         * delegate is set on its field. schoolId chooses which school is preselected once the
         * school list loads.
         */
        fun newInstance(schoolId: Int, delegate: Interaction): DialogFragmentSelectTeacher {
            val fragment = DialogFragmentSelectTeacher()
            val args = Bundle()
            args.putInt("schoolId", schoolId)
            fragment.arguments = args
            fragment.delegate = delegate
            return fragment
        }
    }

    /**
     * Every dismissal reports the current ids, whether from close, a successful save or the back
     * button, to the delegate if there is one. teacherId is -1 if the chosen school has no teacher
     * to select.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss(schoolId, teacherId)
    }

    /**
     * Binds the views and wires the four listeners and the two buttons, then starts the province
     * and school requests. The listeners are attached before any response can arrive, and each
     * callback installs an adapter whose selection drives the next step.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireArguments throws if the dialog has no arguments bundle, so the dialog is expected
        // to be created through newInstance.
        schoolId = requireArguments().getInt("schoolId")
        val rootView = inflater.inflate(R.layout.dialog_teacher, container, false)
        loadingDialog = rootView.findViewById(R.id.H_avi)
        dabir = rootView.findViewById(R.id.dabir)
        madrese = rootView.findViewById(R.id.madrese)
        dabirEsm = rootView.findViewById(R.id.dabirEsm)
        dabirDooni = rootView.findViewById(R.id.dabirDooni)
        ostan_spinner = rootView.findViewById(R.id.ostan_spinner)
        shahr_spinner = rootView.findViewById(R.id.shahr_spinner)
        school_spinner = rootView.findViewById(R.id.school_spinner)
        teacher_spinner = rootView.findViewById(R.id.teacher_spinner)
        register = rootView.findViewById(R.id.register)
        val close: ImageView = rootView.findViewById(R.id.close)


        ostan_spinner.onItemSelectedListener = ostan_listener
        shahr_spinner.onItemSelectedListener = shahr_listener
        school_spinner.onItemSelectedListener = school_listener
        teacher_spinner.onItemSelectedListener = teacher_listener


        // teacherId is read at click time, so it holds whatever the teacher spinner or the
        // empty-list branch of getTeachers set last. The trimmed text of the name field is sent
        // along even while that field is hidden.
        register.setOnClickListener {
            addTeacher(teacherId, dabirEsm.text.toString().trim())
        }

        close.setOnClickListener {
            dismiss()
        }

        // Both requests run at once. getSchools(0, 0) fills the school list before any province or
        // city is chosen, and its callback preselects the school that was passed in.
        getProvinces()
        getSchools(0, 0)
        return rootView
    }


    /**
     * Fetches schools for the given province and city positions, rebuilds the school spinner and
     * preselects the school whose id equals schoolId. A 400 sends the user to Login, while other
     * error codes only hide the loading indicator.
     */
    private fun getSchools(ostan: Int, shahr: Int) {
        loadingDialog.visibility = View.VISIBLE
        val header = HashMap<String, String>()

        // An absent token becomes an empty header value rather than null.
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()

        val call =
            AppController.apiService.SCHOOLS_RESPONSE_CALL(
                header, "get/school?type=add-teacher&province=${ostan}&city=${shahr}"
            )
        call.enqueue(object : Callback<SchoolsResponse> {
            override fun onResponse(
                call: Call<SchoolsResponse>,
                response: Response<SchoolsResponse>
            ) {
                if (response.isSuccessful) {

                    // The list reference is replaced, while schoolsId and schoolsName are cleared
                    // and refilled in the same loop, so both stay index-aligned with schoolsList.
                    schoolsList = response.body()!!.data
                    schoolsId.clear()
                    schoolsName.clear()
                    if (schoolsList.size > 0) {
                        for (i in 0 until schoolsList.size) {
                            schoolsId.add(schoolsList[i].id)
                            // A school without a name shows as "-", which keeps its position lined
                            // up with schoolsId.
                            val schoolName = schoolsList[i].name ?: "-"
                            schoolsName.add(schoolName)
                        }
                    }

                    schoolsArrayAdapter =
                        ArrayAdapter(
                            AppController.gContext,
                            R.layout.custom_ui_dropdown,
                            schoolsName
                        )
                    schoolsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    school_spinner.adapter = schoolsArrayAdapter

                    // setSelection runs only when some id equals schoolId, so foundSchool never
                    // yields -1 here. If no id matches, the spinner stays on its first item.
                    if (schoolsList.size > 0) {
                        for (i in 0 until schoolsList.size) {
                            if (schoolId == schoolsList[i].id) {
                                school_spinner.setSelection(foundSchool(schoolId))
                            }
                        }
                    }

                } else if (response.code() == 400) {
                    FailedToaster.notify(
                        AppController.gContext,
                        "وارد حساب خود شوید !"
                    )
                    // Replaces the content of the shared myFrame container with Login through
                    // AppController.fm. The dialog itself is not dismissed here.
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                }
                // Runs after every response, including error codes other than 400.
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<SchoolsResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    /**
     * A linear search that returns the first index in schoolsList whose id equals query, or -1 if
     * none does. For ids [7, 12, 30] and query 12 it returns 1.
     */
    private fun foundSchool(query: Int): Int {
        for (i in 0..schoolsList.size - 1)
            if (schoolsList[i].id == query)
                return i

        return -1
    }


    /**
     * Stores the chosen teacher's user_id and full name by indexing the lists that getTeachers
     * filled. Those lists must match the adapter currently set on teacher_spinner.
     */
    var teacher_listener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            teacherId = teachersId[position]
            teacherName = teachersName[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * The position itself becomes provinceId and is passed to getCities, so choosing the third
     * province sends 2.
     */
    var ostan_listener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            provinceId = position
            getCities(position)
            provinceName = statesName[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Records the city position, then reloads schools for the province and city positions
     * together. For example, province position 2 with city position 5 requests province=2&city=5.
     */
    var shahr_listener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            cityId = position
            cityName = citiesName[position]
            getSchools(provinceId, cityId)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Takes the school id, not the position, from schoolsId and loads that school's teachers, so
     * each school change replaces the teacher list.
     */
    var school_listener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            schoolId = schoolsId[position]
            schoolName = schoolsName[position]
            getTeachers(schoolId)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Loads province names without an Authorization header and installs them on the province
     * spinner. Failures are only logged, which leaves the spinner empty.
     */
    private fun getProvinces() {

        val call =
            AppController.apiService.PROVINCE_RESPONSE_CALL("https://portal.example/api/m/v1/option/get/province")
        call.enqueue(object : Callback<ProvinceResponse> {
            override fun onResponse(
                call: Call<ProvinceResponse>,
                response: Response<ProvinceResponse>
            ) {
                if (response.isSuccessful) {
                    states.addAll(response.body()!!.data)

                    for (i in 0..states.size - 1) {
                        statesName.add(states[i])
                    }

                    stateArrayAdapter =
                        ArrayAdapter(
                            AppController.gContext,
                            R.layout.custom_ui_dropdown,
                            statesName
                        )
                    stateArrayAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    ostan_spinner.adapter = stateArrayAdapter

                    // provinceId stays -1 until a province is picked, so the first load keeps the
                    // spinner on its default item.
                    if (provinceId != -1)
                        ostan_spinner.setSelection(provinceId)
                }
            }

            override fun onFailure(call: Call<ProvinceResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Fresh lists are created before the request, so the adapter already on shahr_spinner keeps
     * its own list until the response installs a new one.
     */
    fun getCities(provinceId: Int) {
        cities = ArrayList<String>()
        citiesName = ArrayList<String>()

        val call =
            AppController.apiService.PROVINCE_RESPONSE_CALL(
                "https://portal.example/api/m/v1/option/get/city/$provinceId"
            )
        call.enqueue(object : Callback<ProvinceResponse> {
            override fun onResponse(
                call: Call<ProvinceResponse>,
                response: Response<ProvinceResponse>
            ) {
                if (response.isSuccessful) {
                    cities.addAll(response.body()!!.data)
                    for (i in 0..cities.size - 1) {
                        citiesName.add(cities[i])
                    }

                    cityArrayAdapter =
                        ArrayAdapter(
                            AppController.gContext,
                            R.layout.custom_ui_dropdown,
                            citiesName
                        )
                    cityArrayAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    shahr_spinner.adapter = cityArrayAdapter

                    // cityId keeps the position chosen under the previous province, so a reloaded
                    // city list opens at that same position.
                    if (cityId != -1)
                        shahr_spinner.setSelection(cityId)
                }
            }

            override fun onFailure(call: Call<ProvinceResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }


    /**
     * Posts the teacher id and typed name with the auth header. Success dismisses the dialog,
     * which runs onDismiss and notifies the delegate, and then shows a success toast. A 400 routes
     * to Login, a 500 marks the name field with an error, and a network failure shows an error
     * toast.
     */
    private fun addTeacher(dabirId: Int, dabirName: String) {
        loadingDialog.visibility = View.VISIBLE
        val header = HashMap<String, String>()
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        val call =
            AppController.apiService.ADD_TEACHER_RESPONSE_CALL(
                header, dabirId, dabirName, "https://portal.example/api/m/v1/edit-my-teacher"
            )
        call.enqueue(object : Callback<AddTeacherResponse> {
            override fun onResponse(
                call: Call<AddTeacherResponse>,
                response: Response<AddTeacherResponse>
            ) {
                if (response.isSuccessful) {
                    dismiss()
                    SuccessToaster.notify(AppController.gContext, "اطلاعات دبیر با موفقیت ذخیره شد.")
                } else if (response.code() == 400) {
                    FailedToaster.notify(
                        AppController.gContext,
                        "وارد حساب خود شوید !"
                    )
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                } else if (response.code() == 500) {
                    // A 500 shows as an error on the name field, whether or not that field is
                    // currently visible.
                    dabirEsm.error = "نام و نام خانوادگی دبیر مد نظر خود را وارد کنید."
                }
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<AddTeacherResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
                FailedToaster.notify(AppController.gContext, "خطا در ذخیره سازی اطلاعات.")
            }
        })
    }


    /**
     * Fetches the teachers of one school and switches the layout between two modes. A non-empty
     * list shows dabir and dabirDooni with the teacher spinner, while an empty list shows madrese
     * and the dabirEsm name field instead.
     */
    private fun getTeachers(schoolId: Int) {
        loadingDialog.visibility = View.VISIBLE
        val header = HashMap<String, String>()

        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()

        val call =
            AppController.apiService.TEACHER_RESPONSE_CALL(header, "get/teachers-school/${schoolId}")
        call.enqueue(object : Callback<TeacherResponse> {
            override fun onResponse(
                call: Call<TeacherResponse>,
                response: Response<TeacherResponse>
            ) {
                if (response.isSuccessful) {

                    // All three lists are cleared before refilling, so teacher_listener's indexes
                    // refer only to this school's teachers.
                    teachersList.clear()
                    teachersId.clear()
                    teachersName.clear()
                    teachersList.addAll(response.body()!!.data)

                    if (teachersList.isNotEmpty()) {
                        madrese.visibility = View.GONE
                        dabirEsm.visibility = View.GONE
                        dabir.visibility = View.VISIBLE
                        dabirDooni.visibility = View.VISIBLE

                        if (teachersList.size > 0) {
                            for (i in 0 until teachersList.size) {
                                teachersId.add(teachersList[i].user_id)
                                // The display name joins first_name and last_name with one space
                                // and sits at the same index as its user_id.
                                teachersName.add(teachersList[i].first_name + " " + teachersList[i].last_name)
                            }
                        }
                        teachersAdapter =
                            ArrayAdapter(
                                AppController.gContext,
                                R.layout.custom_ui_dropdown,
                                teachersName
                            )
                        teachersAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                        teacher_spinner.adapter = teachersAdapter
                    }else{
                        // No teacher of another school may be sent with the typed name.
                        teacherId = -1
                        dabir.visibility = View.GONE
                        madrese.visibility = View.VISIBLE
                        dabirDooni.visibility = View.GONE
                        dabirEsm.visibility = View.VISIBLE
                    }

                } else if (response.code() == 400) {
                    FailedToaster.notify(
                        AppController.gContext,
                        "وارد حساب خود شوید !"
                    )
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                }
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<TeacherResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    /**
     * The opener passes this callback to newInstance, and its single method receives the ids held
     * at dismissal.
     */
    interface Interaction {
        fun onDismiss(schoolId: Int, teacherId: Int)
    }
}
