/*
 * Shows one ticket's message thread and sends replies to it. onCreateView inflates the layout,
 * wires the shared back button on MainActivity, reads "ticket_id" from the arguments and calls
 * getEachTicket. getEachTicket fetches the ticket with the stored auth token and hands its
 * messages to a ChatAdapter on the RecyclerView. The submit button calls addNewTicket with the
 * typed text, msgTitle and receiver_id from the companion object, and a successful send calls
 * getEachTicket again to reload the thread. Both requests show the loading indicator until their
 * callback runs, and a 400 reply replaces the frame with Login.
 */
package com.alrovex.android.view.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.TicketAdd
import com.alrovex.android.models.responses.TicketOneResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.ChatAdapter
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EachTicket : Fragment() {

    lateinit var rcMessages: RecyclerView
    /**
     * Stays 0 when the fragment has no arguments bundle, in which case no fetch is made.
     */
    var ticketId: Int = 0

    lateinit var loadingDialog: AVLoadingIndicatorView
    lateinit var edtSubject: TextInputEditText

    /**
     * JvmField makes these static fields shared by every instance and kept after the fragment is
     * gone; receiver_id of -1 means no receiver is chosen, and submit refuses to send in that
     * state.
     */
    companion object {
        @JvmField
        var receiver_id: Int? = null
        @JvmField
        var msgTitle: String = ""
    }

    lateinit var tvSubmit: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_ticket_detail, container, false)

        // Reset on each view creation so a receiver left from an earlier ticket is not reused.
        receiver_id = -1
        loadingDialog = view.findViewById(R.id.avi)
        edtSubject = view.findViewById(R.id.subject)
        tvSubmit = view.findViewById(R.id.model_submit)

        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // Undoes the header change made above and pops the back stack only when it has at least
        // one entry.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        rcMessages = view.findViewById(R.id.jornalOrderRv)

        val layoutManager: LinearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        rcMessages.layoutManager = layoutManager
        rcMessages.itemAnimator = DefaultItemAnimator()

        val bundle: Bundle? = this.arguments
        if (bundle != null) {
            ticketId = bundle.getInt("ticket_id")
            getEachTicket(ticketId)
        }

        tvSubmit.setOnClickListener {
            // With -1 a failure toast is shown and nothing is sent.
            if (receiver_id != null && receiver_id == -1) {
                FailedToaster.notify(requireContext(), "\u067e\u06cc\u0627\u0645 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0628\u0631\u0627\u06cc \u067e\u0627\u0633\u062e \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.")
            }else{
                // The trim predicate strips spaces and control characters from both ends, so "
                // hi\n" is sent as "hi".
                addNewTicket(ticketId, edtSubject.text.toString().trim { it <= ' ' }, msgTitle, receiver_id!!)
            }
        }

        return view
    }

    fun getEachTicket(eachTicket: Int) {

        loadingDialog.visibility = View.VISIBLE
        val header: MutableMap<String, String> = HashMap()
        // A missing token gives an empty header value, not null.
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()

        // The id goes into the relative path, so ticket 12 requests "profile/tickets/get/12".
        AppController.apiService.ONE_TICKET_RESPONSE_CALL(header, "profile/tickets/get/$eachTicket")
            .enqueue(object : Callback<TicketOneResponse> {
                override fun onResponse(call: Call<TicketOneResponse>, response: Response<TicketOneResponse>) {
                    // The callback can arrive after the fragment is detached, when requireContext
                    // would throw, so the UI is left untouched then.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        rcMessages.adapter = ChatAdapter(context = requireContext(), itemList = response.body()!!.data.messages)
                    } else if (response.code() == 400) {
                        FailedToaster.notify(context!!, "\u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !")
                        AppController.fm.beginTransaction().replace(R.id.myFrame, Login())
                            .commitAllowingStateLoss()
                    }

                    // Reached for every response that passes the isAdded check, so the indicator
                    // is hidden in all of those cases.
                    loadingDialog.visibility = View.GONE
                }

                override fun onFailure(call: Call<TicketOneResponse>, t: Throwable) {
                    if (!isAdded) return
                    t.printStackTrace()
                    loadingDialog.visibility = View.GONE
                    Toast.makeText(context, "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG)
                        .show()
                }
            }
            )
    }

    private fun addNewTicket(ticket_id: Int, description: String, ticket_title: String, receiver_id: Int) {

        loadingDialog.visibility = View.VISIBLE
        val header: MutableMap<String, String> = HashMap()
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()

        AppController.apiService.TICKET_UPDATE_CALL(header, ticket_id, description, ticket_title, receiver_id, "profile/tickets/message/send")
            .enqueue(object : Callback<TicketAdd> {
                override fun onResponse(call: Call<TicketAdd>, response: Response<TicketAdd>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // A body with isSuccess false leaves the thread as it is and shows
                        // nothing.
                        if (response.body()!!.isSuccess) {
                            SuccessToaster.notify(context!!, "\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.")
                            // Reloads with the ticketId field rather than the ticket_id parameter;
                            // the two are equal here because submit passes ticketId.
                            getEachTicket(ticketId)
                        }
                    } else if (response.code() == 400) {
                        FailedToaster.notify(context!!, "\u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !")
                        AppController.fm.beginTransaction().replace(R.id.myFrame, Login())
                            .commitAllowingStateLoss()
                    }

                    loadingDialog.visibility = View.GONE
                }

                // Unlike the failure handler in getEachTicket, this one has no isAdded check and
                // shows no toast.
                override fun onFailure(call: Call<TicketAdd>, t: Throwable) {
                    t.printStackTrace()
                    loadingDialog.visibility = View.GONE
                }
            }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared receiver so the next instance starts with none chosen.
        receiver_id = -1
    }

}
