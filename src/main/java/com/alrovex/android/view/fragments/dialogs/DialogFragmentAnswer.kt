/*
 * Shows one multiple-choice question after it has been answered: the question text and four
 * options render in MathView widgets, a tick drawable marks the correct option and a marker view
 * marks the option the user chose. newInstance packs every value into the arguments Bundle,
 * onCreate copies them into fields, and onCreateView builds the whole screen from those fields, so
 * the fields must be filled before the view is made. Done closes the dialog, and the onDismiss
 * override then notifies the delegate. Report opens DialogFragmentReport for this question's
 * finalId as a child dialog.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.view.AppController
import com.google.android.material.button.MaterialButton

class DialogFragmentAnswer : DialogFragment() {
    private var pDialog: ProgressDialog? = null
    private var text=""
    private var orgnlAns=""
    /**
     * Holds the chosen option as a zero-based index, or null when there is no answer; null or any
     * value outside 0..3 matches no branch of the when in onCreateView, so every man view keeps
     * the visibility the layout gives it.
     */
    var userAns:Int?=null
    private var ans=ArrayList<String>()
    private var finalId=0
    private var headerName=0
    /**
     * Set only by newInstance and kept outside the arguments Bundle; onDismiss reaches it with a
     * safe call, so when it is null no callback is made.
     */
    private var delegate: Interaction? = null
    interface Interaction{
        fun onDismiss()
    }

    /**
     * Runs on every dismissal, including the dismiss() call made by the Done button, and passes it
     * on to the delegate after the base class has handled it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }



    companion object {
        /**
         * Values go into the arguments Bundle, so a dialog the system recreates shows them too;
         * onCreate reads them back into the fields. ans must hold at least four entries. orgnlAns
         * is the correct option as a zero-based index in text form, and userAns is the chosen
         * option as a zero-based Int or null.
         */
        fun newInstance(headerName: Int,text:String,ans:ArrayList<String>,orgnlAns:String,userAns:Int?,finalId:Int,delegate:Interaction):DialogFragmentAnswer{
            val fragment = DialogFragmentAnswer()
            val bundle = Bundle()
            bundle.putInt("headerName",headerName)
            bundle.putString("text",text)
            bundle.putString("orgnlAns",orgnlAns)
            bundle.putSerializable("userAns",userAns)
            bundle.putInt("finalId",finalId)
            bundle.putStringArrayList("ans",ans)
            fragment.arguments = bundle
            fragment.delegate=delegate
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate because DialogFragment applies the style only if it is set before the
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        val args = requireArguments()
        headerName=args.getInt("headerName")
        text=args.getString("text","")
        orgnlAns=args.getString("orgnlAns","")
        // The Int was stored as a Serializable; a missing or null entry comes back as null, and
        // the cast to Int? keeps that null.
        userAns=args.getSerializable("userAns") as Int?
        finalId=args.getInt("finalId")
        // newInstance always stores this list, so the non-null assertion holds for dialogs made
        // through it.
        ans=args.getStringArrayList("ans")!!
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_answer, container,false)
        pDialog= ProgressDialog(AppController.gContext)
        pDialog!!.setMessage("لطفا صبر کنید ...")
        val tvReport=view.findViewById<MaterialButton>(R.id.tvReport)

        val tvDone = view.findViewById<MaterialButton>(R.id.tvDone)
        tvDone.setOnClickListener {

            dismiss()

        }
        val tickiOne=view.findViewById<TextView>(R.id.tickiOne)
        val tickiTwo=view.findViewById<TextView>(R.id.tickiTwo)
        val tickiThree=view.findViewById<TextView>(R.id.tickiThree)
        val tickiFour=view.findViewById<TextView>(R.id.tickiFour)
        val opOne=view.findViewById<io.github.kexanie.library.MathView>(R.id.opOne)
        val opTwo=view.findViewById<io.github.kexanie.library.MathView>(R.id.opTwo)
        val opThree=view.findViewById<io.github.kexanie.library.MathView>(R.id.opThree)
        val opFour=view.findViewById<io.github.kexanie.library.MathView>(R.id.opFour)
        val manOne=view.findViewById<TextView>(R.id.manOne)
        val manTwo=view.findViewById<TextView>(R.id.manTwo)
        val manThree=view.findViewById<TextView>(R.id.manThree)
        val manFour=view.findViewById<TextView>(R.id.manFour)
        val markdownView=view.findViewById<io.github.kexanie.library.MathView>(R.id.markdown_view)
        // Each MathView gets a hardware layer and its content through setText. Reading ans[0] to
        // ans[3] throws IndexOutOfBoundsException if the list has fewer than four entries.
        markdownView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        markdownView.setText(text)
        opOne.setText(ans[0])
        opTwo.setText(ans[1])
        opThree.setText(ans[2])
        opFour.setText(ans[3])
        opOne.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        opTwo.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        opThree.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        opFour.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // orgnlAns is compared as text, so only "0" to "3" match a branch. For example, "2" puts
        // green_tick on tickiThree and rb on the other three. Any other value, such as "" or "4",
        // leaves all four drawables as the layout sets them.
        if (orgnlAns == "0") {
            tickiOne.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.green_tick),null);
            tickiTwo.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiThree.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiFour.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
        } else if (orgnlAns == "1") {
            tickiOne.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiTwo.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.green_tick),null);
            tickiThree.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiFour.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
        }
        else if (orgnlAns == "2") {
            tickiOne.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiTwo.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiThree.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.green_tick),null);
            tickiFour.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
        }
        else if (orgnlAns == "3") {
            tickiOne.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiTwo.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiThree.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.rb),null);
            tickiFour.setCompoundDrawablesWithIntrinsicBounds( null, null, requireContext().resources.getDrawable(R.drawable.green_tick),null);
        }

        // Shows exactly one marker for a matching index and hides the other three. For example,
        // userAns 1 shows manTwo and hides manOne, manThree and manFour.
        when(userAns){
            0->{
                manOne.visibility=View.VISIBLE
                manTwo.visibility=View.GONE
                manThree.visibility=View.GONE
                manFour.visibility=View.GONE
            }
            1->{
                manOne.visibility=View.GONE
                manTwo.visibility=View.VISIBLE
                manThree.visibility=View.GONE
                manFour.visibility=View.GONE
            }
            2->{
                manOne.visibility=View.GONE
                manTwo.visibility=View.GONE
                manThree.visibility=View.VISIBLE
                manFour.visibility=View.GONE
            }
            3->{
                manOne.visibility=View.GONE
                manTwo.visibility=View.GONE
                manThree.visibility=View.GONE
                manFour.visibility=View.VISIBLE
            }
        }

        // Visibility is set here regardless of the layout's default.
        tvReport.visibility=View.VISIBLE
        tvReport.setOnClickListener {
            // The report dialog receives this question's finalId and the label "Question", and its
            // dismiss callback does nothing. Because it is shown on childFragmentManager, it
            // belongs to this dialog and is removed when this dialog is destroyed.
            val fragment = DialogFragmentReport.newInstance(this.finalId,   "Question", object : DialogFragmentReport.Interaction {
                override fun onDismiss() {

                }

            })
            fragment.show(childFragmentManager, "dialogReport")
        }

        return view
    }
}
