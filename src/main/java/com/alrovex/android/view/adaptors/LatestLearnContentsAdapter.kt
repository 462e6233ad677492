/*
 * Lists learning content items as cards showing a title, a "base | grade" line and a round book
 * image loaded with Glide. onCreateViewHolder inflates a card, MyViewHolder keeps its views, and
 * onBindViewHolder fills them from itemList. A tap on a card hands the bound LearnContentsData to
 * the delegate through OnLearnClick.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.LearnContentsData
import de.hdodenhof.circleimageview.CircleImageView

class LatestLearnContentsAdapter(
    private val context: Context,
    var itemList: List<LearnContentsData>,
    var delegate: OnLearnClick
) : RecyclerView.Adapter<LatestLearnContentsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_content, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList[position]
        holder.contentName.text = item.title
        // Joins the base name and the grade description with " | ", so a base "A" with grade "B"
        // shows "A | B".
        holder.gradeName.text = item.base.name + " | " + item.grade.description

        // The image path is a fixed base path plus the book's image name. The placeholder drawable
        // shows until the load finishes. Glide.with(context) ties the request to that context's
        // lifecycle.
        Glide.with(context)
            .load("https://learning-site.example/images/books/" + item.book.image)
            .placeholder(R.drawable.fmlogo)
            .into(holder.con_img)

        // Each bind replaces the listener of a recycled card, so a tap always reports the item
        // currently shown there.
        holder.crdMain.setOnClickListener {
            delegate.onSelect(item)
        }

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var con_img: CircleImageView = itemView.findViewById(R.id.con_img)
        var crdMain: CardView = itemView.findViewById(R.id.crdMain)
        var gradeName: TextView = itemView.findViewById(R.id.gradeName)
        var contentName: TextView = itemView.findViewById(R.id.contentName)
    }

    /**
     * Implemented by the caller to learn which content item was tapped.
     */
    interface OnLearnClick {
        fun onSelect(item: LearnContentsData)
    }

}
