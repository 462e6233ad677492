/*
 * Turns a list of page numbers into a row of tappable page cells. A cell is highlighted when its
 * value equals current_page, and its colors and background depend on AppController.currentFrg.
 * Tapping a cell gives its page number to the delegate. It also stores the cell's position in
 * AppController.editor, under a key chosen by viewController. The adapter does not change
 * current_page itself, so the highlight only moves after the owner updates that field and rebinds.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.view.AppController

/**
 * itemList holds page values, not indexes, and a null list gives zero cells; current_page is
 * matched against those values.
 */
class PaginationAdapter(
    private val context: Context,
    var itemList: List<Int>?,
    var current_page: Int,
    var viewController: String,
    var delegate: OnPaginationListener
) : RecyclerView.Adapter<PaginationAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The single text view per cell, which shows the page number and carries the selected or
         * unselected styling.
         */
        var pgtxt: TextView = itemView.findViewById(R.id.pgtxt)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.adapter_item_pagination,
            parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The cell shows the stored page value, so an item of 7 reads "7" whatever its position.
        holder.pgtxt.text = itemList!![position].toString()
        // The match is by value: with itemList [1, 2, 3] and current_page 2, only the cell at
        // position 1 is highlighted.
        if (itemList!![position] == current_page) {
            // The four named fragments get the same highlight, blue text on paging_fill_tarh; any
            // other currentFrg gets white text on paging_empty_question.
            when (AppController.currentFrg) {
                "question" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#1558b1"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_fill_tarh)
                }
                "online" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#1558b1"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_fill_tarh)
                }
                "tarh" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#1558b1"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_fill_tarh)
                }
                "learn" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#1558b1"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_fill_tarh)
                }
                else -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_question)
                }
            }
        } else {
            // Both branches set both the text color and the background, because holders are
            // recycled and a formerly highlighted holder would otherwise keep its old look.
            when (AppController.currentFrg) {
                "question" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_question)
                }
                "online" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_online)
                }
                "tarh" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_tarh)
                }
                "learn" -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_learn)
                }
                else -> {
                    holder.pgtxt.setTextColor(Color.parseColor("#ffffff"))
                    holder.pgtxt.background = ContextCompat.getDrawable(context, R.drawable.paging_empty_learn)
                }
            }
        }
        // The delegate receives the page number, and the saved value is the 1-based position
        // that the lists read back minus one. The listener is replaced on each bind, so a
        // recycled holder reports its current cell.
        holder.pgtxt.setOnClickListener {
            // The delegate is given the page value at this position, not the position itself.
            delegate.onNeedToRefresh(itemList!![position])
            // This shadows the adapter position with a 1-based value, so a tap on the first cell
            // stores 1.
            val position = position + 1
            // Each known viewController string writes its own key, and an unmatched controller
            // falls back to "pos", so screens with unknown names share that one key.
            when (viewController) {
                "Plans" -> AppController.editor.putInt("plnspos", position)
                "Dovoms" -> AppController.editor.putInt("dovompos", position)
                "Nationals" -> AppController.editor.putInt("natpos", position)
                "Avals" -> AppController.editor.putInt("avalpos", position)
                "Azmoon" -> AppController.editor.putInt("pospos", position)
                "Contents" -> AppController.editor.putInt("conpos", position)
                "Vijes" -> AppController.editor.putInt("vijepos", position)
                "Jaames" -> AppController.editor.putInt("jaamepos", position)
                "Questions" -> AppController.editor.putInt("soalpos", position)
                else -> AppController.editor.putInt("pos", position)
            }
            // Called on every tap, so the stored key always holds the last tapped cell.
            AppController.editor.apply()
        }
    }
    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is never reached for it.
        return itemList?.size ?: 0
    }

    /**
     * As a fun interface it can be passed as a lambda that receives the page value.
     */
    fun interface OnPaginationListener {
        fun onNeedToRefresh(page: Int)
    }
}
