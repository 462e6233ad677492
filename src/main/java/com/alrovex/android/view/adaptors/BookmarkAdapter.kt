/*
 * Lists bookmarked questions from itemList, whose values are zero-based question indices, and
 * shows them one-based. Tapping a row's link closes the bookmark dialog and moves the quiz pager
 * to that question. It uses Azmoon.bookmarkedDialog and Azmoon.viewPager, which are reached
 * through the Azmoon type, so both must be set before any tap.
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
import com.alrovex.android.view.fragments.azmoon.Azmoon

class BookmarkAdapter(var context: Context, var itemList: List<Int>?) :
    RecyclerView.Adapter<BookmarkAdapter.MyViewHolder>() {
    lateinit var activity: FragmentActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_item_bookmark, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // An index of 4 is shown as " سوال 5", and the link text uses the same +1.
        holder.name.text = " سوال " + (itemList!![position] + 1)
        holder.percent.text = "رفتن به سوال " + (itemList!![position] + 1)
        holder.percent.setOnClickListener {
            // The dialog is dismissed first, then the pager jumps to the raw zero-based index, not
            // the displayed number.
            Azmoon.bookmarkedDialog.dismiss()
            Azmoon.viewPager.setCurrentItem(itemList!![position])
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return if (itemList != null) itemList!!.size else 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var percent: TextView

        init {
            name = itemView.findViewById(R.id.name)
            percent = itemView.findViewById(R.id.percent)
        }
    }
}
