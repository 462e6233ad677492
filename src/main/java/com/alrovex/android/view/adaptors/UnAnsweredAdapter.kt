/*
 * Lists unanswered questions by index and lets the user jump to one of them. Each entry is a
 * zero-based question index shown one-based. Tapping its link closes Azmoon.unAnsweredDialog and
 * moves Azmoon.viewPager to that question, so both static fields must be set before a row is
 * clicked.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alrovex.android.R
import com.alrovex.android.view.fragments.azmoon.Azmoon

class UnAnsweredAdapter(
    var context: Context,
    var itemList: List<Int>?
) : RecyclerView.Adapter<UnAnsweredAdapter.MyViewHolder>() {
    var activity: FragmentActivity


    init {
        this.activity = context as FragmentActivity
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_ui_unanswered_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = itemList!![position]
        // Stored indices start at zero, so index 4 is shown as question 5.
        holder.name.text = " سوال " + (item + 1)
        holder.percent.text = "رفتن به سوال " + (item + 1)
        holder.percent.setOnClickListener {
            Azmoon.unAnsweredDialog.dismiss()
            // The list is read again at click time using the bound position, so the click uses
            // whatever itemList holds at that moment.
            Azmoon.viewPager.currentItem = itemList!![position]
        }
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView = itemView.findViewById(R.id.name)
        var percent: TextView = itemView.findViewById(R.id.percent)

    }
}
