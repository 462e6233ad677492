/*
 * Shows a list of Students in a RecyclerView, one row per student with name and mobile number, and
 * opens ProfileStudentsQuiz for that student when the row's show button is tapped. MyViewHolder
 * looks up the row's views once, when onCreateViewHolder inflates the row. onBindViewHolder then
 * fills those views and attaches a click listener tied to that position's student. The row count
 * comes from itemList, and a null list counts as empty.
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
import com.alrovex.android.models.responses.Students
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.profile.ProfileStudentsQuiz

class StudentsAdapter(
    var context: Context,
    var itemList: List<Students>?,
) : RecyclerView.Adapter<StudentsAdapter.MyViewHolder>() {
    lateinit var activity: FragmentActivity
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var linfri: LinearLayout = view.findViewById(R.id.linfri)
        var name: TextView = view.findViewById(R.id.name)
        var status: TextView = view.findViewById(R.id.status)
        var show: TextView = view.findViewById(R.id.show)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_students, parent, false))
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Binding is only requested when getItemCount reported a non-zero size, so itemList is
        // non-null here.
        val students = itemList!![position]
        holder.name.text = students.name
        holder.status.text = students.mobile
        holder.show.setOnClickListener {
            // The student's id and name are passed as fragment arguments under these keys. The
            // replace puts the quiz screen into R.id.myFrame, and the back-stack entry lets Back
            // return to this list.
            val bundle = Bundle()
            val quiz = ProfileStudentsQuiz()
            bundle.putInt("stu_Id", students.id)
            bundle.putString("stu_Name", students.name)
            quiz.arguments = bundle
            AppController.fm.beginTransaction()
                .replace(R.id.myFrame, quiz).addToBackStack(ProfileStudentsQuiz::class.java.name).commit()
        }
    }
    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }
}
