/*
 * Shows a list of quizzes in a RecyclerView, one row per Quiz, with its name, question count and
 * formatted creation date. Rows are inflated from adapter_item_quiz and filled by position. Each
 * row's button opens an AzmoonInfo fragment in the myFrame container through the fragment manager
 * held by AppController, and adds it to the back stack so Back returns to the list.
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
import com.alrovex.android.models.responses.Quiz
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.azmoon.AzmoonInfo
import com.google.android.material.button.MaterialButton

/**
 * itemList may be null, and the adapter then reports no rows.
 */
class QuizAdapter(
    var context: Context, var itemList: List<Quiz>?

) : RecyclerView.Adapter<QuizAdapter.MyViewHolder>() {
    lateinit var activity: FragmentActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val listItem: View =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_quiz, parent, false)
        return MyViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The !! is safe only because getItemCount returns 0 for a null list, so RecyclerView asks
        // for no position to bind; setting itemList to null later also needs a notify call before
        // the next bind.
        val quiz = itemList!![position]


        holder.name.text = quiz.azmon.name
        // The status view shows the quiz's question count.
        holder.status.text = quiz.azmon.questionNumber.toString()
        holder.date.text = AppController.dateSetter(quiz.created_at)

        holder.show.setOnClickListener {

            val bundle = Bundle()
            val azmoonInfo = AzmoonInfo()
            // The same quiz id goes under both the gereftan and karId keys.
            bundle.putInt("gereftan", quiz.id)
            bundle.putInt("karId", quiz.id)
            bundle.putBoolean("back", true)
            azmoonInfo.arguments = bundle

            // replace removes whatever fragment is in myFrame; the back-stack entry named after
            // AzmoonInfo lets Back restore it.
            AppController.fm.beginTransaction().replace(R.id.myFrame, azmoonInfo)
                .addToBackStack(AzmoonInfo::class.java.name).commit()
        }


    }

    /**
     * A null list counts as empty, so the list shows no rows and nothing is bound.
     */
    override fun getItemCount(): Int {
        if (itemList != null)
            return itemList!!.size
        return 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linfri: LinearLayout
        var name: TextView
        var status: TextView
        var date: TextView
        var show: MaterialButton

        init {
            linfri = itemView.findViewById(R.id.linfri)
            name = itemView.findViewById(R.id.name)
            status = itemView.findViewById(R.id.status)
            date = itemView.findViewById(R.id.date)
            show = itemView.findViewById(R.id.show)

        }
    }


}
