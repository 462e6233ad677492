/*
 * Lists Friends entries in a RecyclerView, one row each, showing the name, the formatted creation
 * date, the school and the avatar. onCreateViewHolder inflates the friend row. onBindViewHolder
 * sets every displayed field on each bind and supplies fallbacks for missing data, so a recycled
 * row shows no leftover values. The constructor casts the context to FragmentActivity and throws
 * ClassCastException if it is anything else.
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
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.Friends
import com.alrovex.android.view.AppController
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A null itemList gives zero rows; onBindViewHolder's !! relies on binding only running for
 * positions below getItemCount.
 */
class FriendsAdapter(private val context: Context, var itemList: List<Friends>?) :
        RecyclerView.Adapter<FriendsAdapter.MyViewHolder>() {
    var activity: FragmentActivity

    init {
        activity = context as FragmentActivity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_item_friends, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val friends = itemList!![position]
        // A null name shows a fixed fallback label, so the row never keeps an earlier friend's
        // name.
        friends.name?.let {
            holder.name.text = friends.name
        }?:run{
            holder.name.text = "\u0628\u062f\u0648\u0646 \u0646\u0627\u0645"
        }
        // The creation date goes through the shared AppController.dateSetter formatter.
        holder.date.text = AppController.dateSetter(friends.created_at)
        // A friend with no meta, no school or a null school name shows "-", so a reused row keeps
        // no school of an earlier friend.
        if (friends.meta != null && friends.meta.school != null)
            holder.school_name.text = friends.meta.school.name ?: "-"
        else
            holder.school_name.text = "-"
        // The placeholder and error drawables are both fmlogo, so the logo shows while loading,
        // when loading fails, and when meta is null.
        Glide.with(AppController.gContext)
            .load(friends.meta?.image)
            .error(R.drawable.fmlogo)
            .placeholder(R.drawable.fmlogo)
            .into(holder.avatar)
    }

    override fun getItemCount() = itemList?.size ?: 0

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var linfri: LinearLayout = view.findViewById(R.id.linfri)
        var name: TextView = view.findViewById(R.id.name)
        var school_name: TextView = view.findViewById(R.id.school)
        var date: TextView = view.findViewById(R.id.date)
        var avatar: CircleImageView = view.findViewById(R.id.avatar)
    }
}
