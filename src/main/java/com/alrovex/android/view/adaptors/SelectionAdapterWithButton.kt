/*
 * Lists key-value choices with a row layout that carries its own start control, and only taps on
 * that control reach the SelectGradeListener. Binding sets the label, the optional one-based
 * number and the click handler. The handler passes id and name on, or shows a fixed toast when the
 * count is present and not above zero.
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

class SelectionAdapterWithButton (private val context: Context,
                       private var itemList: List<SelectionResponseKeyValue>, var delegate: SelectGradeListener
                                  ,var isShowNumber: Boolean=false
) : RecyclerView.Adapter<SelectionAdapterWithButton.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionAdapterWithButton.MyViewHolder {
        // The row layout differs from SelectionAdapter's, and it must contain tvField,
        // relStartAzmoon and tvCounter or the holder's lookups fail.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_selection_item_with_button, parent, false))
    }

    override fun onBindViewHolder(holder: SelectionAdapterWithButton.MyViewHolder, position: Int) {
        val item = itemList[position]

        if(isShowNumber){
            holder.tvCounter.visibility=View.VISIBLE
        }else{
            holder.tvCounter.visibility=View.GONE
        }
        // The number follows adapter position, so position 2 shows 3 whether or not it is visible.
        holder.tvCounter.text=""+(position+1)
        if(item.count !=null)
            holder.tvField.text = item.name +"("+item.count +")"
        else
            holder.tvField.text = item.name

        // Taps elsewhere on the row do nothing, and the handler is replaced on each bind so it
        // always refers to the current item.
        holder.relStartAzmoon.setOnClickListener {
            // items with a zero count only show a notice instead of being selected
            if(item.count!=null)
            {
                // A count of 0 or below leads to the toast, and a null count passes straight to
                // the listener.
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
        var relStartAzmoon: RelativeLayout =itemView.findViewById(R.id.relStartAzmoon)

        var tvCounter: TextView =itemView.findViewById(R.id.tvCounter)




    }
    /**
     * This nested interface is a separate type from SelectionAdapter.SelectGradeListener, so a
     * caller using both adapters implements each one.
     */
    interface SelectGradeListener{

        fun onSelectGrade(selectedId:Int,selectedText:String)
    }
}
