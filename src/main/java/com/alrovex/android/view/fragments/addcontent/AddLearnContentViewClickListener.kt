/*
 * Accepts clicks on a view and ignores them, because onClick takes no action.
 */
package com.alrovex.android.view.fragments.addcontent

import android.view.View

internal class AddLearnContentViewClickListener : View.OnClickListener {

    override fun onClick(view: View) {
    }


}
