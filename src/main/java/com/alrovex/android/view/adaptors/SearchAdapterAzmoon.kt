/*
 * Binds AzmoonsList search results into rows of adapter_item_search: an image loaded with Glide
 * from a fixed path plus the item's image name, the name, a formatted price, the question count
 * and a difficulty label. A tap on a row is passed to the caller's Interaction, so the hosting
 * screen decides what opening an item does. SearchAdapterLearnContent uses the same row layout and
 * fills its generic title and detail slots differently.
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
import com.alrovex.android.models.responses.AzmoonsList
import com.alrovex.android.utilities.HelperPrice

class SearchAdapterAzmoon(
    var context: Context, var itemList: List<AzmoonsList>,
    var interaction: Interaction
) : RecyclerView.Adapter<SearchAdapterAzmoon.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val listItem: View =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_search, parent, false)
        return MyViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val azmoon = itemList[position]
        // The fmlogo drawable shows while the image loads.
        Glide.with(context).load("https://shop.example/images/books/" + azmoon.image)
            .placeholder(R.drawable.fmlogo).into(holder.adapterImg
            )
        holder.name.text = azmoon.name
        // The price becomes text, is formatted by HelperPrice, and then gets the currency word
        // appended.
        holder.price.text =
            "${HelperPrice.getFormattedPrice(azmoon.price.toString())} تومان"
        // title1/title1detail and title2/title2detail are generic label and value pairs; here they
        // hold question count and level.
        holder.title1.text = "تعداد سوالات: "
        holder.title1detail.text = azmoon.questionNumber.toString()
        holder.title2.text = "سطح: "

        // The match is exact and case-sensitive: "medium" gets its label, but "Medium" or any
        // unknown value leaves the level blank.
        val level = when (azmoon.status) {
            "easy" -> "آسان"
            "medium" -> "متوسط"
            "hard" -> "سخت"
            else -> ""
        }
        holder.title2detail.text = level

        // The listener captures this row's item, so it is set again on each bind when the holder
        // is recycled for another position.
        holder.relMain.setOnClickListener {
            interaction.onClick(azmoon)
        }

    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Implemented by the host screen to receive the tapped item.
     */
    interface Interaction {
        fun onClick(item: AzmoonsList)
    }

    /**
     * Looks up each view once when the holder is created, so binding does not search the view tree
     * again; the image view has the id con_img.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relMain: RelativeLayout
        var name: TextView
        var title1: TextView
        var title1detail: TextView
        var title2: TextView
        var title2detail: TextView
        var price: TextView
        var adapterImg: ImageView

        init {
            relMain = itemView.findViewById(R.id.relMain)
            name = itemView.findViewById(R.id.name)
            title1 = itemView.findViewById(R.id.title1)
            title1detail = itemView.findViewById(R.id.title1detail)
            title2 = itemView.findViewById(R.id.title2)
            title2detail = itemView.findViewById(R.id.title2detail)
            price = itemView.findViewById(R.id.price)
            adapterImg = itemView.findViewById(R.id.con_img)

        }
    }


}
