/*
 * Shows a dialog for a file the user has bought, in one of two modes picked by the exists
 * argument. When exists is 1 it offers to open the file: the copy under Download/alroVex is copied
 * into the app's external cache, shared through FileProvider and sent to a viewer with a MIME type
 * guessed from the name. With any other value it offers a retry that calls buyFile. buyFile
 * fetches the file's address, starts the download, opens a new instance in open mode and dismisses
 * this one. The arguments bundle carries the id, name and mode into each instance.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.models.responses.BuyFileResponse
import com.alrovex.android.utilities.DownloadsManager
import com.alrovex.android.view.AppController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DialogFragmentDownload : DialogFragment() {
    private var delegate: Interaction? = null
    /**
     * Holds the download address from the last successful buyFile reply.
     */
    var myString: String = ""
    /**
     * Nothing in this class assigns it; it appears only in the log line in buyFile.
     */
    var paypay: String? = ""
    private var fileName: String = ""
    /**
     * idd, fileName and exists come from the arguments bundle that newInstance fills, so a dialog
     * the system recreates keeps them.
     */
    private var idd: Int = 0
    /**
     * 1 selects the open mode; 0, which is also the default for a missing key, or any other value
     * selects the retry mode.
     */
    private var exists: Int = 0
    private lateinit var pDialog: ProgressDialog


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // A missing fileName key gives an empty name, and missing idd or exists keys give 0.
        fileName = requireArguments().getString("fileName", "")
        idd = requireArguments().getInt("idd")
        exists = requireArguments().getInt("exists")
        val view = inflater.inflate(R.layout.dialog_download, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener { dismiss() }

        val rcmn = view.findViewById<LinearLayout>(R.id.rcmn)
        val open = view.findViewById<TextView>(R.id.open)
        val retry = view.findViewById<TextView>(R.id.retry)
        val warning = view.findViewById<TextView>(R.id.warning)
        val pdf = view.findViewById<TextView>(R.id.pdf)
        val word = view.findViewById<TextView>(R.id.word)
        val powerpoint = view.findViewById<TextView>(R.id.powerpoint)

        if (exists == 1) {
            warning.text = "فایل $fileName آماده باز کردن می باشد. "
            open.visibility = View.VISIBLE
            rcmn.visibility = View.VISIBLE
            // Each of these three buttons opens a fixed store page for a viewer app through
            // ACTION_VIEW.
            word.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.word")
                startActivity(intent)
            }
            powerpoint.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.powerpoint")
                startActivity(intent)
            }
            pdf.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")
                startActivity(intent)
            }
            open.setOnClickListener {

                val intent = Intent(Intent.ACTION_VIEW)
                // NEW_TASK lets the viewer start in its own task, and the read grant lets it read
                // the content URI built by getCacheFilePath.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // The downloaded file is expected under Download/alroVex on external storage,
                // with the same name.
                val downloadedFile = File(Environment.getExternalStorageDirectory().toString() + "/Download/alroVex/" + fileName)

                val mime: String
                // The type is chosen by substring, checked in order and ignoring case.
                // "Slides.PPTX" contains ".ppt" and gets application/vnd.ms-powerpoint, while
                // "a.pdf.docx" contains ".pdf" and gets application/pdf. Names with ".docx"
                // already match ".doc".
                mime = if (fileName.contains(".pdf", true)) {

                    "application/pdf"
                } else if (fileName.contains(".doc", true) || fileName.contains(".docx", true)) {

                    "application/msword"
                } else if (fileName.contains(".ppt", true) || fileName.contains(".pptx", true)) {
                    "application/vnd.ms-powerpoint"
                } else
                    "*/*"
                intent.setDataAndType(getCacheFilePath(fileName, downloadedFile), mime)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


                startActivity(intent)
            }
        } else {
            warning.text = "فایل $fileName قبلا خریداری شده اما روی حافظه دستگاه شما موجود نمی باشد. مجددا دانلود نمایید "
            retry.visibility = View.VISIBLE
            retry.setOnClickListener { buyFile(idd) }
        }

        return view
    }

    /**
     * Copies f into the external cache's "camera" folder under fileName, replacing any earlier
     * copy, and returns a content URI from the FileProvider whose authority is the package name
     * plus ".provider". With f null, nothing is copied and only the target path is turned into a
     * URI. An IOException, such as a missing source, is logged, and a URI is still returned for a
     * file that may be absent or partial.
     */
    private fun getCacheFilePath(fileName: String, f: File?): Uri {
        val shareImagePath = File(requireContext().externalCacheDir, "camera")
        if (!shareImagePath.exists()) {
            shareImagePath.mkdirs()
        }
        val newFile: File
        if (f == null) {
            newFile = File(shareImagePath, fileName)
        } else {
            newFile = File(shareImagePath, fileName)

            try {
                val inStream = FileInputStream(f)
                val outStream = FileOutputStream(newFile)
                val inChannel = inStream.channel
                val outChannel = outStream.channel
                // One transferTo call copies the source channel from position 0 for its full size.
                inChannel.transferTo(0, inChannel.size(), outChannel)
                inStream.close()
                outStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return FileProvider.getUriForFile(requireContext(), requireContext().applicationContext.packageName + ".provider", newFile)
    }


    /**
     * Runs without the progress dialog; an unsuccessful reply or a failure leaves this dialog open
     * with no message.
     */
    fun buyFile(id: Int) {

        val headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!

        AppController.apiService.BUY_FILE_RESPONSE_CALL(headers, "profile/buy-file/$id").enqueue(object : Callback<BuyFileResponse> {
            override fun onResponse(call: Call<BuyFileResponse>, response: Response<BuyFileResponse>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    myString = response.body()!!.data.address
                    // The name is the part after the last slash: an address ending in
                    // "/files/report.pdf" gives "report.pdf". An address with no slash gives the
                    // whole address, since lastIndexOf returns -1.
                    fileName = myString.substring(myString.lastIndexOf("/") + 1)
                    Log.v("myString", "$myString\t$fileName\t$paypay")

                    val manager = DownloadsManager(context!!)
                    // Starts the download, opens a new dialog with exists = 1 beside this one so it
                    // offers to open the file, then closes this dialog.
                    manager.StartNewDownload(response.body()!!.data.address, fileName)
                    // The new dialog gets an empty delegate, so closing it does nothing here. It
                    // is added to parentFragmentManager so it stays after dismiss() below removes
                    // this fragment.
                    DialogFragmentDownload.newInstance(id,fileName,1, object : DialogFragmentDownload.Interaction {
                        override fun onDismiss() {

                        }
                    }).show(parentFragmentManager, "downloadDialog")
                    dismiss()
                }
            }

            override fun onFailure(call: Call<BuyFileResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })

    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * The keys are put after the bundle is attached, but it is the same object, so the
         * fragment still sees them; the delegate is kept only in a field.
         */
        fun newInstance(idd: Int, fileName: String, exists: Int, delegate: Interaction): DialogFragmentDownload {
            val args = Bundle()
            val fragment = DialogFragmentDownload()
            fragment.arguments = args
            args.putString("fileName", fileName)
            args.putInt("idd", idd)
            args.putInt("exists", exists)
            fragment.delegate = delegate
            return fragment
        }
    }
}
