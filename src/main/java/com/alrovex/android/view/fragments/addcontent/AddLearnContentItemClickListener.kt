/*
 * Removes one entry from an AddLearnContent adapter's list when the bound view is clicked, then
 * refreshes the adapter and hands the shortened list back to AddLearnContent.
 */
package com.alrovex.android.view.fragments.addcontent

import android.util.Log
import android.view.View

internal class AddLearnContentItemClickListener(
    private val adapter: AddLearnContent.ViewAdapter,
    private val position: Int,
    private val content: AddLearnContent
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The !! throws if the adapter's list is null.
        val itemList = adapter.itemList!!
        Log.v("itemList", itemList[position].name.toString() + "\t" + itemList.size)

        // The position is captured when the listener is built, so it must still index the list at
        // click time.
        itemList.removeAt(position)
        adapter.notifyItemRemoved(position)
        adapter.notifyDataSetChanged()
        content.setFileModelArrayList(adapter.itemList)
    }


}
