/*
 * Binds LearnContentsData search results into the same adapter_item_search rows used for quizzes,
 * but fills them with learning-content fields: an image loaded with Glide from a fixed path plus
 * the item's image name, the title, a view count, the file kind and a difficulty label. A tap on a
 * row is handed to the caller's Interaction with that row's item. The host decides what opening
 * the content does.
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
import com.alrovex.android.utilities.HelperPrice

class SearchAdapterLearnContent(
    var context: Context,
    var itemList: List<LearnContentsData>,
    var interaction: Interaction,
) : RecyclerView.Adapter<SearchAdapterLearnContent.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val listItem: View =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_search, parent, false)
        return MyViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = itemList[position]
        // The fmlogo drawable shows while the image loads.
        Glide.with(context).load("https://shop.example/images/books/" + data.image)
            .placeholder(R.drawable.fmlogo).into(holder.adapterImg
            )
        holder.name.text = data.title
        // Here the view named price shows the view count, formatted with the price formatter and
        // no currency word, under the title3 label.
        holder.title3.text = "تعداد بازدید: "
        holder.price.text = HelperPrice.getFormattedPrice(data.views.toString())
        holder.title1.text = "نوع فایل: "
        holder.title1detail.text = data.kind
        holder.title2.text = "سطح: "

        // Same exact, case-sensitive mapping as the quiz search, but read from level: "hard" gets
        // its label, and anything else leaves the field empty.
        val level = when (data.level) {
            "easy" -> "آسان"
            "medium" -> "متوسط"
            "hard" -> "سخت"
            else -> ""
        }
        holder.title2detail.text = level
        // The listener is set again on every bind, so a recycled holder always reports the item
        // now at its position.
        holder.relMain.setOnClickListener {
            interaction.onClick(data)
        }
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Implemented by the host screen to receive the tapped content item.
     */
    interface Interaction {
        fun onClick(item: LearnContentsData)
    }

    /**
     * Like the quiz search holder, but also binds title3, which this adapter uses to label the
     * view count.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relMain: RelativeLayout
        var name: TextView
        var title1: TextView
        var title1detail: TextView
        var title2: TextView
        var title3: TextView
        var title2detail: TextView
        var price: TextView
        var adapterImg: ImageView

        init {
            relMain = itemView.findViewById(R.id.relMain)
            name = itemView.findViewById(R.id.name)
            title1 = itemView.findViewById(R.id.title1)
            title1detail = itemView.findViewById(R.id.title1detail)
            title2 = itemView.findViewById(R.id.title2)
            title3 = itemView.findViewById(R.id.title3)
            title2detail = itemView.findViewById(R.id.title2detail)
            price = itemView.findViewById(R.id.price)
            adapterImg = itemView.findViewById(R.id.con_img)
        }
    }


}
