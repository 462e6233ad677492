/*
 * Shows a dialog where the user picks a report category from a list fetched from the server and
 * sends a text description with it. onCreate reads reportId and type from the arguments.
 * onCreateView builds the views and starts getCat, which fills the spinner. Choosing a spinner
 * item copies its key and name into report, and the send button passes the description, report,
 * type and reportId to sendCrash. Both network callbacks stop if the fragment is no longer added,
 * and a 400 reply replaces myFrame with Login. Every dismissal is passed on to delegate when one
 * is set.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner

import androidx.fragment.app.DialogFragment

import com.alrovex.android.R
import com.alrovex.android.models.responses.CrashResponse
import com.alrovex.android.models.responses.NewValue
import com.alrovex.android.models.responses.ReportResponse
import com.alrovex.android.models.responses.SelectedReport
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DialogFragmentReport : DialogFragment(){
    /**
     * Assigned only in newInstance. A dialog the system recreates has none and closes without
     * calling it; reportId and type come back from the arguments in onCreate.
     */
    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog
    private var reportId:Int = 0
    private var type: String = ""
    private lateinit var spinnerType: Spinner

    /**
     * typeIds and typeNames are parallel lists: index i of each comes from the same NewValue, so
     * one spinner position indexes both.
     */
    var typeIds = ArrayList<Int>()
    var typeNames = ArrayList<String>()
    private var typeList = ArrayList<NewValue>()
    private lateinit var typeAdapter : ArrayAdapter<String>
    /**
     * Created fresh in each onCreateView and filled only by typeClickListener, so sendCrash sends
     * whatever the latest spinner selection wrote into it.
     */
    private lateinit var report: SelectedReport

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // requireArguments throws if there is no bundle; newInstance always sets one before the
        // fragment is shown.
        reportId = requireArguments().getInt("reportId")
        type = requireArguments().getString("type", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.dialog_report, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        report = SelectedReport()

        var close = view.findViewById<ImageView>(R.id.close)
        var btnReport = view.findViewById<MaterialButton>(R.id.tvDone)
        spinnerType = view.findViewById(R.id.spinnerType)
        var edtReport = view.findViewById<TextInputEditText>(R.id.reportData)
        // The listener is attached before getCat has set any adapter, so it is already in place
        // when the fetched categories reach the spinner.
        spinnerType.onItemSelectedListener = typeClickListener

        btnReport.setOnClickListener {
            // Only send when the description has text besides control/space characters
            if (edtReport.text.toString().trim { it <= ' ' }.isNotEmpty()){
                val userDescription = edtReport.text.toString().trim { it <= ' ' }
               sendCrash(userDescription, report)
            }
        }

        close.setOnClickListener{
            dismiss()
        }

        // getCat runs on each view creation and clears the three lists first, so a rebuilt view
        // does not duplicate entries.
        getCat()

        return view
    }

    var typeClickListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                                    position: Int, id: Long) {
            // position indexes the adapter built from typeNames, so the same index in typeIds
            // gives the matching key. Example: with typeList [(3, "A"), (7, "B")], position 1 sets
            // key "7" and value "B".
            val idSelect : Int = typeIds.get(position)
            val nameSelect : String = typeNames.get(position)
            report.key = idSelect.toString()
            report.value = nameSelect

        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

    private fun sendCrash(userDescription: String, report: SelectedReport) {
        val header = HashMap<String, String>()
        // A missing token becomes an empty string through the default value and orEmpty, and the
        // header is still sent.
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        // The call carries the trimmed description, the fixed status "unread", report serialized
        // by Gson, and the type and reportId taken from the arguments.
        AppController.apiService
            .CRASH_RESPONSE_CALL(header,
                userDescription,
                "unread",
                AppController.gson.toJson(report),
                type,
                reportId,
                "https://app.example/api/m/v1/send-report")
            .enqueue(object : Callback<CrashResponse> {
                override fun onResponse(call: Call<CrashResponse>,
                                        response: Response<CrashResponse>
                ) {
                    // The reply can arrive after the dialog is closed; returning here keeps
                    // context!! and dismiss from running on a detached fragment.
                    if (!isAdded) return
                    Log.v("CrashResponse", AppController.gson.toJson(response.body()))
                    if (response.isSuccessful) {
                        SuccessToaster.notify(
                            context!!,
                            "گزارش شما با موفقیت ارسال شد."
                        )
                        // The dialog closes only on a successful reply, so the user can send again
                        // after any other outcome.
                        dismiss()
                    } else if (response.code() == 400) {
                        FailedToaster.notify(
                            context!!,
                            "دوباره وارد حساب خود شوید !"
                        )
                        AppController.fm  .beginTransaction()
                            .replace(R.id.myFrame,
                                Login()
                            )
                            .commit()
                    }
                }

                // A network failure is only logged, and the dialog stays open.
                override fun onFailure(call: Call<CrashResponse>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    private fun getCat() {
        typeIds.clear()
        typeNames.clear()
        typeList.clear()

        AppController.apiService.REPORT_RESPONSE_CALL("option/report_items")
            .enqueue(object : Callback<ReportResponse> {
                override fun onResponse(
                    call: Call<ReportResponse>,
                    response: Response<ReportResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // body()!! throws if a successful reply has no body.
                        typeList = response.body()!!.data.newValue

                        // The size check only skips the loop; an empty list still produces an
                        // adapter with no items.
                        if (typeList.size > 0){
                            for (i in 0 until typeList.size) {
                                typeIds.add(typeList[i].key)
                                typeNames.add(typeList[i].value)
                            }
                        }
                        // The adapter wraps typeNames itself, so it shows exactly the names added
                        // in the loop above, in server order.
                        typeAdapter = ArrayAdapter<String>(requireContext(), R.layout.custom_ui_dropdown, typeNames)
                        typeAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                        spinnerType.adapter = typeAdapter

                    } else if (response.code() == 400) {
                        FailedToaster.notify(
                            requireContext(),
                            "دوباره وارد حساب خود شوید !"
                        )
                        AppController.fm.beginTransaction()
                            .replace(R.id.myFrame,
                                Login()
                            )
                            .commit()
                    }
                }

                override fun onFailure(call: Call<ReportResponse>, t: Throwable) {
                    t.printStackTrace()

                }

            })
    }

    /**
     * Implemented by the caller and given through newInstance; onDismiss fires each time this
     * dialog closes while a delegate is set.
     */
    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * reportId and type go into the arguments bundle, so a dialog the system recreates sends
         * the same report. The delegate lives in a field set here.
         */
        fun newInstance(id: Int, type: String, delegate: Interaction): DialogFragmentReport {
            val frag = DialogFragmentReport()
            val args = Bundle()
            // The bundle is attached before it is filled, but it is the same object, so reportId
            // and type still reach the fragment.
            frag.arguments = args
            args.putInt("reportId", id)
            args.putString("type", type)
            frag.delegate = delegate
            return frag
        }
    }
}
