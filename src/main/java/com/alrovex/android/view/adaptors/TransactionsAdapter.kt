/*
 * Renders a list of Transactions rows in a RecyclerView, choosing the text and a coloured badge
 * from each item's type string. onCreateViewHolder inflates adapter_item_transactions, and
 * MyViewHolder looks up its views once. onBindViewHolder then fills those views from itemList at
 * the given position. A null itemList counts as empty, so no row is ever bound.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alrovex.android.R
import com.alrovex.android.models.responses.Transactions
import com.alrovex.android.view.AppController

/**
 * context must be a FragmentActivity, because init casts it and any other Context throws
 * ClassCastException at construction.
 */
class TransactionsAdapter(
    private val context: Context,
    var itemList: List<Transactions>?
) : RecyclerView.Adapter<TransactionsAdapter.MyViewHolder>() {
    var activity: FragmentActivity


    init {
        activity = context as FragmentActivity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_item_transactions, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The non-null assertion relies on getItemCount reporting zero for a null list, so binding
        // is only requested while itemList exists.
        val item = itemList!![position]
        // Only "withdraw" and "deposit" are matched; for any other type, status, name and inRell
        // are not written in this call and only the date below is set.
        when (item.type) {
            "withdraw" -> {

                // isConfirmed picks which bracketed label is placed in front of meta.description.
                if (item.isConfirmed) holder.status.text =
                    " (تکمیل شده) " + item.meta.description
                else holder.status.text = " (تکمیل نشده) " + item.meta.description

                holder.name.text = " کاهش پنل کاربری (" + item.amount + " تومان )شد."
                // inRell serves as a short type badge, given a red background for withdrawals here
                // and a green one for deposits below.
                holder.inRell.text = "کاهش"
                holder.inRell.background =
                    ContextCompat.getDrawable(context, R.drawable.ticket_back_red)
            }
            "deposit" -> {

                if (item.isConfirmed) {
                    try {
                        holder.status.text = " (تکمیل شده) " + item.meta.description
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    try {
                        holder.status.text = " (تکمیل نشده) " + item.meta.description
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                holder.name.text = " شارژ پنل کاربری (" + item.amount + " تومان )شد."
                holder.inRell.text = "شارژ"
                holder.inRell.background =
                    ContextCompat.getDrawable(context, R.drawable.ticket_back_green)
            }
        }


        // The date is set for every item whatever its type, using created_at passed through
        // AppController.dateSetter.
        holder.date.text = AppController.dateSetter(item.created_at)
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }


    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var linfri: LinearLayout = view.findViewById(R.id.linfri)

        var name: TextView = view.findViewById(R.id.name)
        var status: TextView = view.findViewById(R.id.status)
        var date: TextView = view.findViewById(R.id.date)
        var inRell: TextView = view.findViewById(R.id.inRell)

    }
}
