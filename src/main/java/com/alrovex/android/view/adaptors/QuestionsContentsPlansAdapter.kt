/*
 * Shows LearnContentsData entries as cards using the adapter_item_azmoon layout. Each card shows
 * the title, the base name and grade description, and a book cover loaded through Glide. Tapping a
 * card's relMain view hands that entry to the OnTarhSelect delegate. The context must be a
 * FragmentActivity, because init casts it.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.LearnContentsData

/**
 * titleType is a plain constructor parameter that init copies into the property of the same name.
 */
class QuestionsContentsPlansAdapter (
    var context: Context,
    var itemList: List<LearnContentsData>,
    var viewController: String,
    titleType: String,
    var delegate: OnTarhSelect
): RecyclerView.Adapter<QuestionsContentsPlansAdapter.MyViewHolder>() {
    /**
     * As a fun interface it can be passed as a lambda that receives the selected entry.
     */
    public fun interface OnTarhSelect {
        fun onSelect(tarh: LearnContentsData)
    }
    var titleType: String
    var activity: FragmentActivity
    /**
     * A single adapter-wide value that each bind overwrites, so it reflects whichever row was
     * bound last, not any particular row.
     */
    var pasokh: String? = null
    init {
        this.titleType = titleType
        // Throws ClassCastException when the context is not a FragmentActivity.
        activity = context as FragmentActivity
    }

    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var con_img: ImageView = itemView.findViewById(R.id.con_img)
        var contentName: TextView = itemView.findViewById(R.id.contentName)
        var gradeName: TextView = itemView.findViewById(R.id.gradeName)
        var descs: TextView = itemView.findViewById(R.id.descs)
        var relMain: RelativeLayout = itemView.findViewById(R.id.relMain)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.adapter_item_azmoon,
            parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val learntarh = itemList[position]
        holder.contentName.text = learntarh.title
        // With a base name of "A" and a grade description of "B", the text reads "A | B".
        holder.gradeName.text = learntarh.base.name + " | " + learntarh.grade.description
        // The image URL is the fixed base path with book.image appended, and fmlogo is shown until
        // the load finishes; loading into a recycled ImageView replaces that view's earlier
        // request.
        Glide.with(context)
            .load("https://books.example/images/books/" + learntarh.book.image)
            .placeholder(R.drawable.fmlogo)
            .into(holder.con_img)

        // Any positive has_answer picks the first string; zero or a negative value picks the
        // second.
        pasokh = if (learntarh.has_answer > 0) "دارد" else "ندارد"
        // The listener is reset on each bind and captures this row's entry, so a recycled card
        // selects its current item.
        holder.relMain.setOnClickListener {
            delegate.onSelect(learntarh)
        }

    }

    override fun getItemCount(): Int {
        // itemList is non-null, so the count is simply its size.
        return itemList.size
    }
}
