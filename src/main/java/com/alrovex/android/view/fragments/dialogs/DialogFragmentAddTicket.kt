/*
 * Shows a dialog for composing a support ticket. When the view is created it fetches the admin
 * list into a spinner, and the send button posts the trimmed subject and description with the
 * chosen admin's id. Both network calls are asynchronous Retrofit requests that send the stored
 * auth token as the Authorization header and show the shared progress dialog until they return.
 * The spinner listener writes the chosen admin's id into adminId, which the send check and request
 * read; adminsId and adminsName stay index-aligned so a spinner position maps straight to an id.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.models.responses.Admins
import com.alrovex.android.models.responses.TicketAdd
import com.alrovex.android.models.responses.TicketAdminsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * newInstance sets delegate; onDismiss and a successful send both call it. A dialog the system
 * recreates, e.g. after a rotation, has none and calls nothing.
 */
class DialogFragmentAddTicket : DialogFragment() {
    /**
     * Holds -1 until the spinner reports a selection; 0 means the placeholder row is chosen, which
     * the send check rejects.
     */
    private  var adminId: Int = -1
    var adminsList: ArrayList<Admins> = java.util.ArrayList()
    /**
     * Parallel to adminsName: index n in both lists describes spinner row n, and index 0 is
     * reserved for the placeholder.
     */
    var adminsId = ArrayList<Int>()
    var adminsName = ArrayList<String>()
    private lateinit var admins: Spinner
    lateinit var adminsArrayAdapter : ArrayAdapter<String>
    private lateinit var pDialog: ProgressDialog
    private var delegate: Interaction? = null

    interface Interaction {
        fun onGetTicketList()
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    companion object {
        /**
         * The delegate goes into a field, not the arguments bundle, so it lives only as long as
         * this instance.
         */
        fun newInstance(delegate: Interaction): DialogFragmentAddTicket {
            val args = Bundle()
            val fragment = DialogFragmentAddTicket()
            fragment.arguments = args
            fragment.delegate = delegate
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_ticket, container, false)
        // Must be assigned before getAdmins runs below, because getAdmins shows it at once and
        // would otherwise hit an uninitialized lateinit.
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val send = view.findViewById<MaterialButton>(R.id.send)
        val header: TextView = view.findViewById<TextView>(R.id.heder)
        val desc = view.findViewById<TextView>(R.id.desc)
        val title = view.findViewById<TextView>(R.id.subject)
        admins = view.findViewById(R.id.admins_spinner)
        // The listener is attached before the adapter arrives, so any selection the spinner
        // reports after the adapter is set already reaches it.
        admins.onItemSelectedListener = admins_listener
        getAdmins()


        send.setOnClickListener {
            // The trim lambda strips every character up to and including space, so a field holding
            // only spaces or tabs counts as empty; the trimmed text is also what gets sent.
            if (AppController.senderId != 0 && desc.text.toString().trim { it <= ' ' }.isNotEmpty() && title.text.toString().trim { it <= ' ' }
                    .isNotEmpty() && adminId != 0
            )
                addTicket(
                    AppController.senderId,
                    desc.text.toString().trim { it <= ' ' },
                    title.text.toString().trim { it <= ' ' },
                    adminId
                )
            else
                FailedToaster.notify(requireContext(), "وارد کردن تمامی اطلاعات لازم می باشد.")
        }
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dismiss()
        }
        return view
    }

    private fun getAdmins() {
        // Clearing first keeps the lists from doubling if the view, and so this call, is created
        // again.
        adminsId.clear()
        adminsName.clear()
        adminsList.clear()
        pDialog.show()
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val call: Call<TicketAdminsResponse> = AppController.apiService.ADMINS_RESPONSE_CALL(
            headerMap,
            "https://app.example/api/m/v1/admins"
        )

        call.enqueue(object : Callback<TicketAdminsResponse> {
            override fun onResponse(
                call: Call<TicketAdminsResponse>,
                response: Response<TicketAdminsResponse>
            ) {
                // The response can arrive after the dialog is gone; returning here keeps
                // requireContext from throwing on a detached fragment.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // body() is asserted non-null, so a successful response without a body throws
                    // here.
                    adminsList.addAll(response.body()!!.data)
                    // position 0 is the placeholder entry
                    adminsId.add(0)
                    adminsName.add("ارسال برای...")
                    var i = 0
                    val size = adminsList.size
                    if (size > 0) {
                        // Copies each admin's id and name after the placeholder; admins with ids 5
                        // and 9 give adminsId [0, 5, 9], so picking row 2 sets adminId to 9. The
                        // size check keeps the do-while from reading index 0 of an empty list.
                        do {
                            val j = i + 1
                            adminsId.add(adminsList[i].id)
                            adminsName.add(adminsList[i].name)
                            i = j
                        } while (j < size)
                    }
                    // The adapter wraps adminsName itself, so spinner rows and adminsId share
                    // indexes.
                    adminsArrayAdapter = ArrayAdapter<String>(
                        requireContext(),
                        R.layout.custom_ui_dropdown,
                        adminsName
                    )
                    adminsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_dropdown)
                    admins.adapter = adminsArrayAdapter
                }
                pDialog.dismiss()
            }

            // On a network failure the spinner gets no adapter and the user sees no message.
            override fun onFailure(call: Call<TicketAdminsResponse>, t: Throwable) {
                t.printStackTrace()
                pDialog.dismiss()
            }
        })
    }

    private fun addTicket(
        sender_id: Int,
        description: String,
        title: String,
        receiver_id: Int
    ) {
        pDialog.show()
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val call: Call<TicketAdd> =
            AppController.apiService.TICKET_ADD_CALL(
                headerMap,
                sender_id,
                description,
                title,
                receiver_id,
                "https://app.example/api/m/v1/profile/tickets/send"
            )

        call.enqueue(object : Callback<TicketAdd> {
            override fun onResponse(
                call: Call<TicketAdd>,
                response: Response<TicketAdd>
            ) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    SuccessToaster.notify(requireContext(), "پیام با موفقیت ارسال شد.")
                    // Lets the caller reload its ticket list; dismiss on the next line then also
                    // fires the delegate's onDismiss through the override above.
                    delegate?.onGetTicketList()
                    dismiss()
                } else if(response.code() == 400) {
                    FailedToaster.notify(requireContext(), "دوباره وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                }
                pDialog.dismiss()
            }

            override fun onFailure(call: Call<TicketAdd>, t: Throwable) {
                // Guards requireContext below, as in onResponse.
                if (!isAdded) return
                t.printStackTrace()
                pDialog.dismiss()
                FailedToaster.notify(requireContext(), "خطا در ارسال پیام.")
            }
        })
    }

    private val admins_listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // position indexes adminsId directly, so row 0 gives 0, the placeholder id.
            adminId = adminsId[position]
            Log.v("adminId", adminId.toString())
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

}
