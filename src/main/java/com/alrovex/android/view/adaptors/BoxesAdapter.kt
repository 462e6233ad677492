/*
 * Binds a list of ClassesModel items to card rows in a RecyclerView, with one row for each list
 * element. onCreateViewHolder inflates the row, and onBindViewHolder passes the item at the
 * current position to ViewHolder.setData. setData stores the item and fills every text view, then
 * sets the class-name background. A tap on the row reaches ViewHolder.onClick, which passes the
 * stored item to the optional ItemListener. The adapter reads mValues directly, so the row count
 * and binding follow that list.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.ClassesModel

/**
 * mListener may be null, and then taps do nothing.
 */
class BoxesAdapter(private val mContext: Context, private val mValues: List<ClassesModel>, private val mListener: ItemListener?) :
    RecyclerView.Adapter<BoxesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_classes, parent, false)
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
         * item stays null until setData runs, which is why the listener takes a nullable
         * ClassesModel.
         */
        var item: ClassesModel? = null
        var box: CardView = v.findViewById(R.id.box)
        var update: TextView = v.findViewById(R.id.update)
        var className: TextView = v.findViewById(R.id.className)
        var lessonName: TextView = v.findViewById(R.id.lessonName)
        var countAzmon: TextView = v.findViewById(R.id.countAzmon)
        var countLessonPlan: TextView = v.findViewById(R.id.countLessonPlan)
        var countLearnContent: TextView = v.findViewById(R.id.countLearnContent)
        var countSampleQuestion: TextView = v.findViewById(R.id.countSampleQuestion)

        init {
            // The whole row view is the click target, and it is registered once when the holder is
            // created, not on each bind.
            v.setOnClickListener(this)
        }

        fun setData(item: ClassesModel) {
            // Stored so that onClick reports the item currently bound here; rebinding a recycled
            // holder replaces it.
            this.item = item
            lessonName.text = item.books
            className.text = item.className
            // Each count line joins a fixed label prefix with the model's value by string
            // concatenation.
            countAzmon.text = "\u0622\u0632\u0645\u0648\u0646 \u0622\u0646\u0644\u0627\u06cc\u0646 : " + item.countAzmon
            update.text = "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u062f\u0631 : " + item.lastBaseUpdate
            countLessonPlan.text = "\u0637\u0631\u062d \u062f\u0631\u0633 : " + item.countLessonPlan
            countLearnContent.text = "\u0645\u062d\u062a\u0648\u0627\u06cc \u0622\u0645\u0648\u0632\u0634\u06cc : " + item.countLearnContent
            countSampleQuestion.text = "\u0646\u0645\u0648\u0646\u0647 \u0633\u0648\u0627\u0644 : " + item.countSampleQuestion
            // item.top is used as a drawable resource id, so each item chooses its own class-name
            // background.
            className.background = ContextCompat.getDrawable(mContext, item.top)
        }

        override fun onClick(view: View) {
            mListener?.onItemClick(item)
        }
    }

    interface ItemListener {
        fun onItemClick(item: ClassesModel?)
    }

}
