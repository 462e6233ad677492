/*
 * Shows a fixed list of menu entries, each with a title and an image, and reports taps to an
 * optional ItemListener. onBindViewHolder passes each MainRvModel to ViewHolder.setData. The
 * holder stores that model so its click handler, registered once in init, can report the entry
 * that is currently bound.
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

class MenuAdapter(
    private val mContext: Context,
    private val mValues: List<MainRvModel>,
    private val mListener: ItemListener?
) :
    RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_item_menu_main, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(mValues[position])
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * Set by setData on every bind. onClick reads it, so a row is only clickable after it has
         * been bound.
         */
        lateinit var item: MainRvModel
        var gal: ImageView = v.findViewById(R.id.gal)
        private var menu_txt: AppCompatTextView = v.findViewById(R.id.menu_txt)

        fun setData(item: MainRvModel) {
            this.item = item
            menu_txt.text = item.title
            // item.img is used as a drawable resource id and set as the view's background, not its
            // image source.
            gal.background = ContextCompat.getDrawable(mContext, item.img)
        }

        override fun onClick(view: View) {
            // With a null mListener, taps are silently ignored.
            mListener?.onItemClick(item)
        }

        /**
         * The holder registers itself as the click listener once, when the row is created, rather
         * than on each bind.
         */
        init {
            v.setOnClickListener(this)
        }
    }

    /**
     * Implemented by the caller to react to the selected menu entry.
     */
    interface ItemListener {
        fun onItemClick(item: MainRvModel)
    }

}
