/*
 * Inflates the adapter_item_top_ten layout for each row and fills it from itemList. A null list
 * gives an empty view.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.PointItem

/**
 * Lists PointItem entries, showing description and point per row, with no click handling.
 */
class PointsAdapter (
    var context: Context,
    var itemList: List<PointItem>?
): RecyclerView.Adapter<PointsAdapter.MyViewHolder>() {
    /**
     * The cast runs at construction and throws ClassCastException if the context is not a
     * FragmentActivity.
     */
    var activity: FragmentActivity = context as FragmentActivity
    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Receives the item's point value as text.
         */
        var percent: TextView = itemView.findViewById(R.id.percent)
        /**
         * Receives the item's description.
         */
        var name: AppCompatTextView = itemView.findViewById(R.id.name)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.adapter_item_top_ten,
            parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList!![position]
        holder.name.text = item.description
        // The point is converted with toString, so a point of 25 shows as "25".
        holder.percent.text = item.point.toString()

    }

    override fun getItemCount(): Int {
        // A null list reports zero rows.
        return itemList?.size ?: 0
    }
}
