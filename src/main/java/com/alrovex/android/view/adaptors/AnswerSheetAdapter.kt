/*
 * Builds an answer sheet, one row per entry of itemList, which holds each question's correct
 * option as a string "0" to "3". The user's choice for the same position comes from userList,
 * which is null when unanswered. The correct case gets a green tick on the chosen option and a
 * light green row. A wrong choice gets a red tick and a light red row. An unanswered question
 * shows a check on the correct option with a red row. userList and mainQuestions are indexed by
 * the same position, so both must be at least as long as itemList. Tapping a row opens
 * DialogFragmentAnswer for that question.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.MainQuestion
import com.alrovex.android.view.fragments.dialogs.DialogFragmentAnswer

class AnswerSheetAdapter(
    manager: FragmentManager,
    context: Context,
    itemList: List<String>?,
    userList: List<Int?>,
    mainQuestions: List<MainQuestion>
) : RecyclerView.Adapter<AnswerSheetAdapter.MyViewHolder>() {
    var context: Context
    var itemList: List<String>?
    var userList: List<Int?> = ArrayList()
    var mainQuestions: List<MainQuestion>
    var manager: FragmentManager
    var activity: FragmentActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_item_answer_sheet, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The correct answer string is compared with the user's int as text. For example, correct "2"
     * with user 2 gives a green tick on jim, while user 1 gives a red tick on be. A value outside
     * 0 to 3 marks no option but still colours the row.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.soal.text = "" + (position + 1)
        if (userList[position] != null) {
            if (itemList!![position] == userList[position].toString()) {
                when (userList[position]) {
                    0 -> holder.alef.background =
                        ContextCompat.getDrawable(context, R.drawable.green_tick)
                    1 -> holder.be.background =
                        ContextCompat.getDrawable(context, R.drawable.green_tick)
                    2 -> holder.jim.background =
                        ContextCompat.getDrawable(context, R.drawable.green_tick)
                    3 -> holder.dal.background =
                        ContextCompat.getDrawable(context, R.drawable.green_tick)
                }
                holder.row.background =
                    ContextCompat.getDrawable(context, R.drawable.btn_light_green)
            } else {
                when (userList[position]) {
                    0 -> holder.alef.background =
                        ContextCompat.getDrawable(context, R.drawable.red_tick)
                    1 -> holder.be.background =
                        ContextCompat.getDrawable(context, R.drawable.red_tick)
                    2 -> holder.jim.background =
                        ContextCompat.getDrawable(context, R.drawable.red_tick)
                    3 -> holder.dal.background =
                        ContextCompat.getDrawable(context, R.drawable.red_tick)
                }
                holder.row.background =
                    ContextCompat.getDrawable(context, R.drawable.btn_light_red)
            }
        } else {
            // Unanswered case: the correct option gets the check drawable and the row is coloured
            // as wrong.
            when (itemList!![position]) {
                "0" -> holder.alef.background =
                    ContextCompat.getDrawable(context, R.drawable.check)
                "1" -> holder.be.background =
                    ContextCompat.getDrawable(context, R.drawable.check)
                "2" -> holder.jim.background =
                    ContextCompat.getDrawable(context, R.drawable.check)
                "3" -> holder.dal.background =
                    ContextCompat.getDrawable(context, R.drawable.check)
            }
            holder.row.background =
                ContextCompat.getDrawable(context, R.drawable.btn_light_red)
        }
        holder.row.setOnClickListener {
            // The dialog receives the position, question text, answers, correct and user answers,
            // and question id. The !! throws if a question's text is null, and onDismiss does
            // nothing.
            DialogFragmentAnswer.newInstance(
                position,
                mainQuestions[position].text!!,
                mainQuestions[position].answers,
                itemList!![position],
                userList[position],
                mainQuestions[position].id,
                object : DialogFragmentAnswer.Interaction {
                    override fun onDismiss() {
                    }
                }).show(manager, "dialogAnswer")
        }
    }

    override fun getItemCount(): Int {
        // A null itemList shows an empty sheet instead of failing.
        return if (itemList != null) itemList!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only rebound to its own position. As
        // a result, the drawables set in onBindViewHolder, which are never reset, cannot leak onto
        // another question.
        return position
    }

    /**
     * alef, be, jim and dal are the option images for values 0, 1, 2 and 3 in the bind logic.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var soal: TextView = itemView.findViewById(R.id.soal)
        var row: ConstraintLayout = itemView.findViewById(R.id.row)
        var alef: ImageView = itemView.findViewById(R.id.alef)
        var be: ImageView = itemView.findViewById(R.id.be)
        var jim: ImageView = itemView.findViewById(R.id.jim)
        var dal: ImageView = itemView.findViewById(R.id.dal)
    }

    init {
        this.context = context
        this.itemList = itemList
        this.userList = userList
        this.mainQuestions = mainQuestions
        this.manager = manager
        // Throws ClassCastException if the supplied context is not a FragmentActivity.
        activity = this.context as FragmentActivity
    }
}
