/*
 * Shows YearItem entries as selectable rows and reports a tapped entry through the onClick
 * callback that the caller supplies. Rows reuse the adapter_item_selection layout with its counter
 * view hidden, and a null itemList is treated as empty.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovex.android.R
import com.alrovex.android.models.responses.YearItem

class YearsAdapter(
    var context: Context,
    var itemList: List<YearItem>?,
    var delegate: onClick
) : RecyclerView.Adapter<YearsAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_selection, parent, false)

        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList!![position]
        // Year rows do not use the selection layout's counter, so it is set to GONE on every bind.
        holder.tvCounter.visibility = View.GONE

        // The listener captures this row's YearItem, so the delegate receives the item itself
        // rather than its position.
        holder.relMain.setOnClickListener { delegate.click(item) }
        holder.tvField.text = item.value
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    /**
     * Implemented by the caller to receive the YearItem chosen by a tap on a row's relMain.
     */
    interface onClick {
        fun click(value: YearItem)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvField: TextView = itemView.findViewById(R.id.tvField)
        var relMain: RelativeLayout = itemView.findViewById(R.id.relMain)
        var tvCounter: TextView = itemView.findViewById(R.id.tvCounter)

    }
}
