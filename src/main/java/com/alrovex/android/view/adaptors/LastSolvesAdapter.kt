/*
 * Shows a list of past solve records, one row each, with the creation timestamp split into date
 * and time and four values each prefixed with "%". onCreateViewHolder inflates a row and
 * MyViewHolder looks up its five text views once; onBindViewHolder then fills them from itemList
 * at the requested position. When itemList is null, getItemCount reports zero, so RecyclerView
 * asks for no rows to bind.
 */
package com.alrovex.android.view.adaptors

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.LastSolveAzmon

class LastSolvesAdapter(
    private val context: Context,
    var itemList: List<LastSolveAzmon>?
) : RecyclerView.Adapter<LastSolvesAdapter.MyViewHolder>() {
    /**
     * The cast runs at construction, so passing a Context that is not a FragmentActivity throws
     * ClassCastException before any row is shown.
     */
    var activity: FragmentActivity = context as FragmentActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_item_last_solve_azmons, parent, false)
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The !! relies on getItemCount having reported zero whenever itemList is null, so
        // positions are only requested while a list is present.
        val solve = itemList!![position]

        if (solve.created_at != null) {

            // created_at is cut at the first "T": for "aaaTbbb.ccc" date_ becomes "aaa" and time
            // becomes "bbb". A value with no "T" makes index 1 throw, and a value with no "."
            // keeps everything after the "T" as the time.
            val date_ = solve.created_at!!.split("T")[0]
            val time = solve.created_at!!.split("T")[1].split(".")[0]

            // The date and time go on two lines in the single tarikh view.
            holder.tarikh.text = date_ + "\n" + time
        } else {
            holder.tarikh.text = "-"
        }

        // Result holds four values in a fixed order, shown in dorost, nadorost, bpasokh and kol.
        // Fewer than four entries throws. A null entry, or a null result, shows "-".
        if (solve.result != null) {
            if (solve.result!![0] != null) {
                // The "%" goes before the value, so a value of 40 shows as "%40".
                holder.dorost.text = "%"+solve.result!![0]
            } else {
                holder.dorost.text = "-"
            }

            if (solve.result!![1] != null) {
                holder.nadorost.text = "%"+solve.result!![1]
            } else {
                holder.nadorost.text = "-"
            }

            if (solve.result!![2] != null) {
                holder.bpasokh.text = "%"+solve.result!![2]
            } else {
                holder.bpasokh.text = "-"
            }

            if (solve.result!![3] != null) {
                holder.kol.text = "%"+solve.result!![3]
            } else {
                holder.kol.text = "-"
            }

        } else {
            holder.dorost.text = "-"
            holder.nadorost.text = "-"
            holder.bpasokh.text = "-"
            holder.kol.text = "-"
        }
    }


    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    /**
     * Holds the row's views so each bind sets text without calling findViewById again.
     */
    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tarikh: AppCompatTextView = view.findViewById(R.id.tarikh)
        var dorost: TextView = view.findViewById(R.id.dorost)
        var nadorost: TextView = view.findViewById(R.id.nadorost)
        var bpasokh: TextView = view.findViewById(R.id.bpasokh)
        var kol: TextView = view.findViewById(R.id.kol)
    }
}
