/*
 * Renders support tickets as rows with a title, a colored status badge and a creation date, and
 * opens EachTicket for a ticket when its show button is pressed. onBindViewHolder maps each
 * ticket's status string to a label, a background drawable and a text color, loading drawables
 * through the adapter's context. The adapter itself does not modify itemList. The row count
 * follows that list, and null is treated as empty.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.Ticket
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.profile.EachTicket
import com.google.android.material.button.MaterialButton

class TicketsAdapter(private val context: Context, var itemList: List<Ticket>?) :
    RecyclerView.Adapter<TicketsAdapter.MyViewHolder>() {
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var status: TextView = view.findViewById(R.id.status)
        var date: TextView = view.findViewById(R.id.date)
        var btnShow: MaterialButton = view.findViewById(R.id.btnShow)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_tickets_item, parent, false))
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val ticket = itemList!![position]
        holder.name.text = ticket.title
        // Each branch sets text, background and text color together, so a recycled row shows a
        // matching badge: white text on the green and yellow backgrounds, black on grey. A status
        // outside these three changes none of them, so the badge keeps the previous row's look.
        when (ticket.status) {
            "open" -> {
                holder.status.text = "باز"
                holder.status.background = ContextCompat.getDrawable(context, R.drawable.ticket_back_green)
                holder.status.setTextColor(Color.WHITE)
            }
            "close" -> {
                holder.status.text = "بسته"
                holder.status.background = ContextCompat.getDrawable(context, R.drawable.ticket_back_grey)
                holder.status.setTextColor(Color.BLACK)
            }
            "pending" -> {
                holder.status.text = "در حال بررسی"
                holder.status.background = ContextCompat.getDrawable(context, R.drawable.ticket_back_yellow)
                holder.status.setTextColor(Color.WHITE)
            }
        }
        holder.date.text = AppController.dateSetter(ticket.created_at)
        holder.btnShow.setOnClickListener {
            // Only the ticket id is handed to EachTicket. The transaction swaps it into
            // R.id.myFrame and records a back-stack entry named after the class, so Back returns
            // here.
            val bundle = Bundle()
            val eachTicket = EachTicket()
            bundle.putInt("ticket_id", ticket.id)
            eachTicket.arguments = bundle
            AppController.fm.beginTransaction()
                .replace(R.id.myFrame, eachTicket)
                .addToBackStack(EachTicket::class.java.name).commit()
        }
    }
    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }
}
