/*
 * Shows the answer sheet for a whole set of questions as a vertical RecyclerView. newInstance
 * stores the correct answers, the user's answers and the questions in the arguments Bundle, with
 * the questions serialized to JSON through AppController.gson. onCreate reads all three back, and
 * onCreateView passes them to AnswerSheetAdapter together with childFragmentManager. The close
 * icon dismisses the dialog, and onDismiss then notifies the delegate.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.MainQuestion
import com.alrovex.android.models.responses.TopTenDataResponse
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.AnswerSheetAdapter

class DialogFragmentAnswerSheet : DialogFragment() {
    private var delegate: Interaction? = null
    private var pDialog: ProgressDialog? = null


   private var topTen: List<TopTenDataResponse> = ArrayList()
    private var mainAnswer: List<String> = ArrayList()
    /**
     * Kept as ArrayList<Int> because Bundle.putIntegerArrayList and getIntegerArrayList work only
     * with ArrayList.
     */
    private var userAnswers=ArrayList<Int>()
    private var mainQuestions: List<MainQuestion> = ArrayList()


    interface Interaction{
        fun onDismiss()
    }

    /**
     * Fires however the dialog closes, including through the close icon; the delegate lives only
     * in the field set by newInstance, and the safe call skips the callback when it is null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }



    companion object {
          /**
           * The three lists go into the arguments Bundle, the questions as JSON, so a dialog the
           * system recreates lists them too; onCreate reads them back into the fields for the
           * adapter.
           */
          fun newInstance(mainAnswer: List<String>, userAnswers: ArrayList<Int>, mainQuestions: List<MainQuestion>, delegate:Interaction):DialogFragmentAnswerSheet{
            val fragment = DialogFragmentAnswerSheet()
            val bundle = Bundle()
                // The list is copied into an ArrayList because putStringArrayList accepts only
                // that type.
                bundle.putStringArrayList("mainAnswer",ArrayList(mainAnswer))
                bundle.putIntegerArrayList("userAnswers",userAnswers)
                // MainQuestion is stored as a JSON string, and onCreate turns it back into objects
                // with the same gson instance.
                bundle.putString("mainQuestions",AppController.gson.toJson(mainQuestions))
                fragment.arguments = bundle
                fragment.delegate=delegate
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        val args = requireArguments()
        mainAnswer=args.getStringArrayList("mainAnswer")!!
        userAnswers=args.getIntegerArrayList("userAnswers")!!
        // Gson parses into Array<MainQuestion> because the array class carries the element type at
        // runtime, which a generic List type does not; toList then gives the List the field
        // expects.
        mainQuestions=AppController.gson.fromJson(args.getString("mainQuestions"),Array<MainQuestion>::class.java).toList()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_answersheet, container,false)
        pDialog= ProgressDialog(AppController.gContext)
        pDialog!!.setMessage("لطفا صبر کنید ...")
        val close=view.findViewById<ImageView>(R.id.close)
        val sheet_rv=view.findViewById<RecyclerView>(R.id.sheet_rv)
        sheet_rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        sheet_rv.itemAnimator =DefaultItemAnimator()
        // The adapter receives the lists restored in onCreate, so its rows always reflect the
        // arguments Bundle, and it gets childFragmentManager so any fragment it shows through that
        // manager belongs to this dialog.
        sheet_rv.adapter= AnswerSheetAdapter(childFragmentManager,requireContext(),mainAnswer,userAnswers,mainQuestions)
        close.setOnClickListener {
            dismiss()
        }
        return view
    }
}
