/*
 * Shows key-value choices as rows and reports a tap to a SelectGradeListener with the item's id
 * and name. Binding fills the label and an optional running number, then wires the row's click. A
 * row whose count is present but not above zero raises a toast instead, so the listener only hears
 * about choices with something behind them.
 */
package com.alrovex.android.view.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.SelectionResponseKeyValue
import com.alrovex.android.utilities.FailedToaster

/**
 * isShowNumber is read at each bind, so a change reaches only rows bound after it.
 */
class SelectionAdapter(private val context: Context,
                       private var itemList: List<SelectionResponseKeyValue>, var delegate: SelectGradeListener,
    var isShowNumber:Boolean=false

) : RecyclerView.Adapter<SelectionAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionAdapter.MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_selection, parent, false))
    }

    override fun onBindViewHolder(holder: SelectionAdapter.MyViewHolder, position: Int) {
        val item = itemList[position]

        if(isShowNumber){
            holder.tvCounter.visibility=View.VISIBLE
        }else{
            holder.tvCounter.visibility=View.GONE
        }
        // The counter is one-based and filled even while hidden: position 0 shows 1, position 4
        // shows 5.
        holder.tvCounter.text=""+(position+1)
        // A present count is appended in parentheses, so name Math with count 12 reads Math(12).
        if(item.count !=null)
            holder.tvField.text = item.name +"("+item.count +")"
        else
              holder.tvField.text = item.name

            // The listener is set again on every bind and replaces the old one, so a recycled row
            // reports the item it now shows.
            holder.relMain.setOnClickListener {
            // items with a zero count only show a notice instead of being selected
            if(item.count!=null)
            {
                // Any count of zero or below takes the toast branch, while a null count skips the
                // check and always selects.
                if(item.count!!.toInt()>0)
                {
                    delegate.onSelectGrade(item.id,item.name)

                }else
                {
                    FailedToaster.notify(context,"اطلاعاتی برای نمایش وجود ندارد")
                }
            }else
            {
                delegate.onSelectGrade(item.id,item.name)
            }


        }



    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvField: TextView =itemView.findViewById(R.id.tvField)
        var relMain: RelativeLayout =itemView.findViewById(R.id.relMain)
        var tvCounter: TextView =itemView.findViewById(R.id.tvCounter)




    }
    interface SelectGradeListener{

        fun onSelectGrade(selectedId:Int,selectedText:String)
    }
}
