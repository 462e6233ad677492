/*
 * Displays sales records, one row per Sells entry, showing the title, mime text, count, price and
 * a formatted creation date. The list may be null, in which case getItemCount reports zero and
 * RecyclerView never asks for a row. Each holder looks up its views once in its init block, and
 * those views are rewritten on every bind.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.Sells
import com.alrovex.android.view.AppController

class SellsAdapter(private val context: Context, private var itemList: List<Sells>?
) : RecyclerView.Adapter<SellsAdapter.MyViewHolder>() {
    lateinit var activity: FragmentActivity
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_item_sells, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This assertion only runs for positions below getItemCount, which is zero for a null
        // list, so it does not fire on null.
        val item = itemList!![position]
        // Each field is written when its value is non-null. A null value empties that view, so a
        // reused row shows nothing of the sale it showed before.
        if (item.contents != null) {
            holder.name.text = item.contents!!.title
        } else holder.name.text = ""
        if (item.mime != null) {
            holder.status.text = item.mime
        } else holder.status.text = ""
        // Count and price are shown through toString with no grouping or currency added.
        if (item.count != null) {
            holder.count.text = item.count!!.toString()
        } else holder.count.text = ""

        if (item.price != null) {
            holder.inRell.text = item.price!!.toString()
        } else holder.inRell.text = ""

        if (item.created_at != null) {
            // AppController.dateSetter turns created_at into the shown text, and the format is
            // decided there.
            holder.date.text =AppController.dateSetter(item.created_at!!)

        } else holder.date.text = ""

    }

    override fun getItemCount(): Int {
        // A null list yields an empty view rather than an exception.
        return if (itemList != null) itemList!!.size else 0
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var linfri: LinearLayout
        var name: TextView
        var status: TextView
        var date: TextView
        var count: TextView
        var inRell: TextView


        init {
            linfri = view.findViewById(R.id.linfri)
            name = view.findViewById(R.id.name)
            status = view.findViewById(R.id.status)
            date = view.findViewById(R.id.date)
            count = view.findViewById(R.id.count)
            inRell = view.findViewById(R.id.inRell)

        }


    }
}
