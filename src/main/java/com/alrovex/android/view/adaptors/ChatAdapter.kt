/*
 * Shows ticket messages as a two-sided chat list. getItemViewType picks a layout for each message
 * from the sender's role: 0 for the user layout, 1 for the admin layout. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills the text, date and avatar and sets a
 * click handler. Tapping a message shows a toast and writes the message's receiver id and title
 * into static fields on EachTicket, which that screen shares. The constructor requires the context
 * to be a FragmentActivity.
 */
package com.alrovex.android.view.adaptors

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.TicketMessage
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.profile.EachTicket
import de.hdodenhof.circleimageview.CircleImageView

/**
 * itemList may be null, which gives zero rows; binding uses !! because it only runs for positions
 * below getItemCount.
 */
class ChatAdapter(private val context: Context, var itemList: List<TicketMessage>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast in init throws ClassCastException if the context is not a FragmentActivity.
     */
    var activity: FragmentActivity

    init {
        activity = context as FragmentActivity
    }

    override fun getItemViewType(position: Int): Int {
        // The role is serialized to JSON and searched as text, and "student" is checked first. For
        // example, a role whose JSON contains both words gets 0. Roles matching neither word also
        // get 0, so only roles containing "admin" without "student" get the admin layout.
        return if (AppController.gson.toJson(itemList!![position].sender.role).contains("student")) {
            0
        } else if (AppController.gson.toJson(itemList!![position].sender.role)
                .contains("admin")
        ) {
            1
        } else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType comes from getItemViewType, and any value other than 0 gets the admin layout.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.adapter_item_chat_user, parent, false)
            holder = UserViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.adapter_item_chat_admin, parent, false)
            holder = AdminViewHolder(view)
        }
        return holder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = itemList!![position]
        // The type is recomputed from the same message, so the cast below matches the holder that
        // was created for that type.
        if (getItemViewType(position) == 0) {
            val myViewHolder = holder as UserViewHolder
            myViewHolder.name.text = message.description
            myViewHolder.date.text = AppController.dateSetter(message.created_at)
            // Each bind replaces the previous listener, so a recycled row always acts on the
            // message it currently shows.
            myViewHolder.rUser.setOnClickListener {
                SuccessToaster.notify(
                    context,
                    "\u067e\u06cc\u0627\u0645 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f."
                )
                // These are static fields, so the most recent tap overwrites any earlier
                // selection.
                EachTicket.receiver_id = message.receiver.id
                EachTicket.msgTitle = message.title!!
            }
            // The image loads through AppController's shared context, using a fixed base path plus
            // the sender's avatar name; the same drawable shows while loading and on failure.
            Glide.with(AppController.gContext)
                .load("https://media.example/images/avatars/" + message.sender.avatar)
                .error(R.drawable.user_colored)
                .placeholder(R.drawable.user_colored)
                .into(myViewHolder.avatar)
        } else {
            val myViewHolder = holder as AdminViewHolder
            myViewHolder.name.text = message.description
            myViewHolder.date.text = AppController.dateSetter(message.created_at)
            myViewHolder.rAdmin.setOnClickListener {
                SuccessToaster.notify(
                    context,
                    "\u067e\u06cc\u0627\u0645 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f."
                )
                EachTicket.receiver_id = message.receiver.id
                EachTicket.msgTitle = message.title!!
            }
            // Admin rows load the receiver's avatar, whereas user rows load the sender's.
            Glide.with(AppController.gContext)
                .load("https://media.example/images/avatars/" + message.receiver.avatar)
                .error(R.drawable.user_colored)
                .placeholder(R.drawable.user_colored)
                .into(myViewHolder.avatar)
        }
    }

    /**
     * A null list gives 0 rows.
     */
    override fun getItemCount() = itemList?.size ?: 0

    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rUser: CardView = view.findViewById(R.id.rUser)
        var name: TextView = view.findViewById(R.id.name)
        var date: TextView = view.findViewById(R.id.date)
        var avatar: CircleImageView = view.findViewById(R.id.avatar)

    }

    /**
     * This holder has the same fields as UserViewHolder, except that its root card is looked up as
     * rAdmin.
     */
    inner class AdminViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rAdmin: CardView = view.findViewById(R.id.rAdmin)
        var name: TextView = view.findViewById(R.id.name)
        var date: TextView = view.findViewById(R.id.date)
        var avatar: CircleImageView = view.findViewById(R.id.avatar)
    }
}
