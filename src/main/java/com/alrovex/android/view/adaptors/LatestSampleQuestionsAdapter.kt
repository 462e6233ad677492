/*
 * Lists content items as question rows, each with a title, a "base | grade" line and a book image
 * loaded with Glide. onCreateViewHolder inflates the row layout, MyViewHolder keeps its views, and
 * onBindViewHolder fills them from itemList. A tap on the row's RelativeLayout sends the bound
 * LearnContentsData to the delegate.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.LearnContentsData

class LatestSampleQuestionsAdapter(
    private val context: Context,
    var itemList: List<LearnContentsData>,
    var delegate:OnLearnClick
) : RecyclerView.Adapter<LatestSampleQuestionsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_question, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList[position]

        holder.contentName.text = item.title
        // For a base named "A" and a grade described as "B", the line reads "A | B".
        holder.gradeName.text = item.base.name+" | "+item.grade.description

        // The image comes from a fixed base path joined with item.book.image. The placeholder
        // drawable stays in place until the image arrives or if loading fails.
        Glide.with(context)
            .load("https://learning-site.example/images/books/" + item.book.image)
            .placeholder(R.drawable.fmlogo)
            .into(holder.con_img);

        // Setting the listener on every bind replaces the one left from the holder's previous
        // item, so the reported item matches the visible row.
        holder.relMain.setOnClickListener{
            delegate.onSelect(item)
        }

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var con_img: ImageView = itemView.findViewById(R.id.con_img)
        var relMain: RelativeLayout = itemView.findViewById(R.id.relMain)
        var gradeName: TextView = itemView.findViewById(R.id.gradeName)
        var contentName: TextView = itemView.findViewById(R.id.contentName)
    }

    /**
     * Receives the tapped item; this interface is separate from the one in
     * LatestLearnContentsAdapter.
     */
    interface OnLearnClick {
        fun onSelect(item: LearnContentsData)
    }

}
