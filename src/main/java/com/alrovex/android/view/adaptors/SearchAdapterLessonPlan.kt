/*
 * Turns a list of LearnContentsData items into search result rows of the adapter_item_search
 * layout for a RecyclerView. onCreateViewHolder inflates a row, and MyViewHolder looks up its
 * child views once. onBindViewHolder then fills those cached views from itemList at the given
 * position and sends row taps back through Interaction. Only the context, list and listener given
 * to the constructor are kept between binds.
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

class SearchAdapterLessonPlan(
    var context: Context,
    var itemList: List<LearnContentsData>,
    var interaction: Interaction
) : RecyclerView.Adapter<SearchAdapterLessonPlan.MyViewHolder>() {
    /**
     * Finds each child view by id once, when the holder is made, so every later bind reuses the
     * same references instead of searching the row again.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        val v =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_search, parent, false)
           return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val data = itemList[position]

        // The item's image name is appended to a fixed base address. The placeholder shows until
        // loading ends, and Glide drops any earlier request on this recycled ImageView.
        Glide.with(context).load("https://cdn.example/images/books/" + data.image)
            .placeholder(R.drawable.fmlogo)
            .into(holder.adapterImg)

        holder.name.text = data.title
        holder.title3.text = "تعداد بازدید: " 
        // The view count, not a price, goes into the price field: it is turned to a string and
        // passed through HelperPrice's formatter.
        holder.price.text = HelperPrice.getFormattedPrice(data.views.toString())
        holder.title1.text = "نوع فایل: "
        holder.title1detail.text = data.kind
        holder.title2.text = "سطح: "
        // Maps the level code to its Persian label. Any other value falls to else, so for example
        // "expert" leaves the detail blank rather than showing stale text.
        val level = when (data.level) {
            "easy" -> "آسان"
            "medium" -> "متوسط"
            "hard" -> "سخت"
            else -> ""
        }
        holder.title2detail.text = level

        // The listener is set again on every bind, so a recycled row reports the item now at its
        // position.
        holder.relMain.setOnClickListener(View.OnClickListener { interaction.onClick(data) })
    }

   override fun getItemCount(): Int {
        return itemList.size
    }


    /**
     * The host implements this callback to react to a row tap. The parameter is nullable, though
     * this adapter always passes the bound item.
     */
    interface Interaction {
        fun onClick(item: LearnContentsData?)
    }

}
