/*
 * Loads the package list from the server as soon as the view is built and hands it to
 * PackagesAdapter, whose buy buttons call pay with the bound package. The loading spinner is
 * shared: the list request hides it, pay shows it again and its callbacks hide it. pay tells its
 * outcomes apart by the HTTP code first and then by whether a gateway address came back. The
 * delegate passed to newInstance is told of every dismissal, whether it comes from the back icon,
 * the system or the expired-login branch in pay.
 */
package com.alrovex.android.view.fragments.dialogs

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.PackagesDataResponse
import com.alrovex.android.models.responses.PackagesResponse
import com.alrovex.android.models.responses.PayResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.HelperPrice
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the wallet top-up packages and, for the one chosen, asks the server for a bank gateway
 * address and opens it in the browser. Only the server credits the wallet, after the bank has
 * confirmed the payment; the callers re-read the balance when this dialog closes.
 */
class DialogFragmentWalletBuy : DialogFragment() {
    /**
     * Assigned only by newInstance; onDismiss calls it. A dialog the system recreates has none and
     * closes without calling it.
     */
    private var delegate: Interaction? = null
    /**
     * Set in onCreateView and used by both network callbacks and by pay. pay can only run from a
     * bound row, so the view exists by then.
     */
    private lateinit var loading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which the fragment does after onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_wallet_buy, container, false)
        loading = view.findViewById(R.id.loading)
        val tvNoData = view.findViewById<TextView>(R.id.tvNoData)
        val packagesRv = view.findViewById<RecyclerView>(R.id.packagesRv)
        packagesRv.layoutManager = LinearLayoutManager(context)
        view.findViewById<ImageView>(R.id.back).setOnClickListener { dismiss() }

        // Runs on every onCreateView, so a recreated dialog fetches the list again.
        AppController.apiService.PACKAGES_RESPONSE_CALL("https://app.example/api/m/v1/packages")
            .enqueue(object : Callback<PackagesResponse> {
                override fun onResponse(call: Call<PackagesResponse>, response: Response<PackagesResponse>) {
                    loading.visibility = View.GONE
                    // Retrofit also calls onResponse for error codes, and then the body is null. A
                    // null body or null packages therefore becomes an empty list, which shows the
                    // no-data text.
                    val packages = response.body()?.packages.orEmpty()
                    packagesRv.adapter = PackagesAdapter(packages)
                    if (packages.isEmpty()) tvNoData.visibility = View.VISIBLE
                }

                override fun onFailure(call: Call<PackagesResponse>, t: Throwable) {
                    t.printStackTrace()
                    loading.visibility = View.GONE
                    tvNoData.visibility = View.VISIBLE
                }
            })
        return view
    }

    /**
     * Asks for a payment of the package's price and opens the gateway address the server returns.
     * 400 means the login has expired.
     */
    private fun pay(pack: PackagesDataResponse) {
        // Parses the price with the same test onBindViewHolder uses for the button, so "8000" is
        // sent as 8000. A price such as "8,000" parses to null and returns before the spinner
        // shows or any request is made.
        val price = pack.price.toIntOrNull() ?: return
        val headers = HashMap<String, String>()
        // Sent exactly as stored, so the stored value must already carry its scheme. The test
        // harness stores it as "bearer " plus the token. A missing token sends an empty header.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        loading.visibility = View.VISIBLE
        AppController.apiService.PAY_CALL(headers, price, "https://app.example/api/m/v1/profile/pay")
            .enqueue(object : Callback<PayResponse> {
                override fun onResponse(call: Call<PayResponse>, response: Response<PayResponse>) {
                    loading.visibility = View.GONE
                    // The dialog may have been dismissed while the request was in flight. dismiss,
                    // startActivity and requireContext-based calls need an attached fragment, so
                    // nothing more happens then.
                    if (!isAdded) return
                    val bankUrl = response.body()?.data?.bankUrl
                    // 400 is checked before success. Any other failure code, or a success with a
                    // null or empty bankUrl, falls to the generic toast.
                    if (response.code() == 400) {
                        FailedToaster.notify(AppController.gContext, "دوباره وارد حساب خود شوید !")
                        // dismiss runs first and fires delegate.onDismiss. The app-wide fragment
                        // manager then puts Login in the main frame.
                        dismiss()
                        AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                    } else if (response.isSuccessful && !bankUrl.isNullOrEmpty()) {
                        try {
                            // ACTION_VIEW on the parsed address lets whichever browser is
                            // installed take it. If none can, startActivity throws and the toast
                            // below is shown.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bankUrl)))
                        } catch (e: ActivityNotFoundException) {
                            FailedToaster.notify(AppController.gContext, "مرورگری برای پرداخت پیدا نشد.")
                        }
                    } else {
                        FailedToaster.notify(AppController.gContext, "در حال حاضر امکان پرداخت وجود ندارد.")
                    }
                }

                override fun onFailure(call: Call<PayResponse>, t: Throwable) {
                    t.printStackTrace()
                    loading.visibility = View.GONE
                    FailedToaster.notify(AppController.gContext, "خطا در اتصال به درگاه پرداخت.")
                }
            })
    }

    /**
     * One row a package: its name, price, features and a buy button.
     */
    private inner class PackagesAdapter(val itemList: List<PackagesDataResponse>) :
        RecyclerView.Adapter<PackagesAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val price: TextView = view.findViewById(R.id.price)
            val features: TextView = view.findViewById(R.id.features)
            val buy: MaterialButton = view.findViewById(R.id.buy)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_package, parent, false))
        }

        /**
         * A price that is not a number is shown as it is, and its buy button is disabled.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val pack = itemList[position]
            holder.name.text = pack.name
            // Example: "8000" is numeric, so it goes through HelperPrice.getFormattedPrice and
            // gets the currency word appended. A non-numeric price such as "free" is shown raw,
            // with the same suffix.
            val payable = pack.price.toIntOrNull() != null
            holder.price.text = (if (payable) HelperPrice.getFormattedPrice(pack.price) else pack.price) + " تومان"
            // Null feature values are dropped and the rest go one per line. When none remain the
            // text is empty and the view is hidden.
            holder.features.text = pack.features.mapNotNull { it.value }.joinToString("\n")
            holder.features.visibility = if (holder.features.text.isEmpty()) View.GONE else View.VISIBLE
            holder.buy.isEnabled = payable
            // Holders are recycled, so the listener is set again on each bind to capture this
            // position's package.
            holder.buy.setOnClickListener { pay(pack) }
        }

        override fun getItemCount(): Int {
            return itemList.size
        }
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * The delegate lives only in a field, not in the arguments Bundle, so it is not restored
         * after recreation.
         */
        fun newInstance(delegate: Interaction): DialogFragmentWalletBuy {

            val args = Bundle()
            val fragment = DialogFragmentWalletBuy()
            fragment.arguments = args
            fragment.delegate = delegate
            return fragment
        }
    }
}
