/*
 * Lists quizzes (AzmoonsList) for a student, showing name, question count, price, a formatted
 * creation date and a difficulty label. Tapping a row's show button opens AzmoonInfo for that
 * quiz. Views are found once in MyViewHolder and filled in onBindViewHolder. The list size sets
 * the row count, and null means no rows.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonsList
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.azmoon.AzmoonInfo

class StudentsQuizAdapter(
    var context: Context,
    var itemList: List<AzmoonsList>?,
) : RecyclerView.Adapter<StudentsQuizAdapter.MyViewHolder>() {
    lateinit var activity: FragmentActivity
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var linfri: LinearLayout = view.findViewById(R.id.linfri)
        var name: TextView = view.findViewById(R.id.name)
        var status: TextView = view.findViewById(R.id.status)
        var price: TextView = view.findViewById(R.id.price)
        var date: TextView = view.findViewById(R.id.date)
        var show: TextView = view.findViewById(R.id.show)
        var dif: TextView = view.findViewById(R.id.dif)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_student_quiz, parent, false))
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val quiz = itemList!![position]
        holder.name.text = quiz.name
        // The view named status holds the question count, not a status string.
        holder.status.text = quiz.questionNumber.toString()
        holder.price.text = quiz.price.toString()
        holder.date.text = AppController.dateSetter(quiz.created_at)
        // Only the three known difficulty values set a label. Any other value leaves dif with
        // whatever text the recycled row last held.
        when (quiz.status) {
            "medium" -> holder.dif.text = "متوسط"
            "easy" -> holder.dif.text = "آسان"
            "hard" -> holder.dif.text = "سخت"
        }
        holder.show.setOnClickListener {
            val bundle = Bundle()
            val info = AzmoonInfo()
            // The quiz id goes under the key "gereftan", with a back flag set to true. AzmoonInfo
            // then replaces R.id.myFrame with a back-stack entry, so Back returns to this list.
            bundle.putInt("gereftan", quiz.id)
            bundle.putBoolean("back", true)
            info.arguments = bundle
            AppController.fm.beginTransaction()
                .replace(R.id.myFrame, info).addToBackStack(AzmoonInfo::class.java.name).commit()
        }
    }
    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }
}
