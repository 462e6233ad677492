/*
 * Lists top-ten entries with a name and a percentage, where the percentage arrives as an
 * array-shaped string and only its last element is shown. Binding cleans that string into the
 * adapter-level darsad field, then takes the text after the last comma. Entries with no percentage
 * get a fixed placeholder.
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
import com.alrovex.android.models.responses.TopTenDataResponse

class TopTenAdapter(
    var context: Context,
    var itemList: List<TopTenDataResponse>?
) : RecyclerView.Adapter<TopTenAdapter.MyViewHolder>() {
    /**
     * Construction casts context to FragmentActivity, so passing any other Context throws
     * ClassCastException before the adapter exists.
     */
    var activity: FragmentActivity = context as FragmentActivity
    var darsad: String? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var percent: TextView = itemView.findViewById(R.id.percent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_item_top_ten, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val response = itemList!![position]
        holder.name.text = response.name
        val darsad = response.percentage
        if (darsad != null) {
            // strip quotes and brackets from the array text, then show its last value
            this.darsad = darsad
            this.darsad = this.darsad!!.replace("\"", "")
            this.darsad = this.darsad!!.replace("[", "")
            this.darsad = this.darsad!!.replace("]", "")
            // For ["40","75"] the cleanup gives 40,75, the last comma is at index 2, and
            // substring(3) yields " % 75". With no comma, lastIndexOf returns -1, so substring(0)
            // shows the whole cleaned string.
            holder.percent.text =
                " % " + this.darsad!!.substring(this.darsad!!.lastIndexOf(",") + 1)
        } else {
            holder.percent.text = " - بی امتیاز - "
        }
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }
}
