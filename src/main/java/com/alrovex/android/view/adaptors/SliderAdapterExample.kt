/*
 * Feeds image-and-caption pages to an auto image slider. mSliderItems holds the pages: renewItems
 * replaces the list, while deleteItem and addItem change it in place. Each of these calls
 * notifyDataSetChanged so the slider rebuilds its pages. Each bind loads the item's image through
 * Glide and styles its caption.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.SliderItem
import com.smarteist.autoimageslider.SliderViewAdapter

class SliderAdapterExample(private val context: Context) :
    SliderViewAdapter<SliderAdapterExample.SliderAdapterVH>() {


    /**
     * The list starts empty, so the slider has no pages until renewItems or addItem runs.
     */
    private var mSliderItems: MutableList<SliderItem> = ArrayList()
    fun renewItems(sliderItems: MutableList<SliderItem>) {
        // The caller's list itself is kept, so later deleteItem or addItem calls change that same
        // list.
        mSliderItems = sliderItems
        notifyDataSetChanged()
    }
    fun deleteItem(position: Int) {
        // removeAt throws IndexOutOfBoundsException unless position is from 0 up to size minus
        // one.
        mSliderItems.removeAt(position)
        notifyDataSetChanged()
    }
    fun addItem(sliderItem: SliderItem) {
        mSliderItems.add(sliderItem)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_image_slider_layout, null)
        return SliderAdapterVH(view)
    }
    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        val sliderItem = mSliderItems[position]
        viewHolder.textViewDescription.text = sliderItem.description
        // Caption size and colour are set again on every bind, so they override whatever the
        // layout declares.
        viewHolder.textViewDescription.textSize = 16f
        viewHolder.textViewDescription.setTextColor(Color.WHITE)
        // Glide ties the load to the item view and scales the image to fit inside the ImageView
        // while keeping its proportions.
        Glide.with(viewHolder.itemView)
            .load(sliderItem.image)
            .fitCenter()
            .into(viewHolder.imageViewBackground)


        viewHolder.itemView.setOnClickListener {

        }
    }
    override fun getCount(): Int {
        //slider view count could be dynamic size
        return mSliderItems.size
    }
    inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var  imageViewBackground: ImageView
        var  imageGifContainer: ImageView
        var  textViewDescription: TextView

        init {
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider)
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container)
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider)

        }
    }
}
