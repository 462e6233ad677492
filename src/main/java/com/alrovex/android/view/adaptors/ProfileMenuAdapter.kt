/*
 * Shows MainRvModel menu entries as rows, each with a title and an image drawable. Taps are
 * forwarded to ItemListener with the entry bound to that row. Each holder registers itself as the
 * click handler once, when it is created. onClick then reads the item field that every bind
 * overwrites, so a recycled row reports its current entry.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.MainRvModel

class ProfileMenuAdapter(
    private val mContext: Context,
    private val mValues: List<MainRvModel>,
    private val mListener: ItemListener
) :
    RecyclerView.Adapter<ProfileMenuAdapter.ViewHolder>() {
    public interface ItemListener{
        fun onItemClick(item: MainRvModel)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * Must be assigned by setData before onClick reads it, or the lateinit access throws.
         */
        lateinit var item: MainRvModel
        var gal: ImageView = v.findViewById(R.id.gal)
        private var menu_txt: AppCompatTextView = v.findViewById(R.id.menu_txt)
        fun setData(item: MainRvModel) {
            this.item = item
            menu_txt.text = item.title
            // item.img is used as a drawable resource id and set as the view background, not as
            // the image source.
            gal.background = ContextCompat.getDrawable(mContext, item.img)

        }
        init {
            // Attached once per holder rather than per bind; the current item is resolved at click
            // time.
            v.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            this@ProfileMenuAdapter.mListener.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_profile_menu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // mValues is non-null, so a position always indexes a real entry within getItemCount.
        holder.setData(mValues[position])
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

}
