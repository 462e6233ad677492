package com.alrovex.android.view.fragments.addcontent

import android.view.View
import com.alrovex.android.models.FileModel
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Uploads content of type "sampleQuestion" with its files; the form is AddContentBase's.
 */
class AddSampleQuestion : AddContentBase() {

    override val contentType = "sampleQuestion"

    override val heading = "افزودن نمونه سوال"

    override fun newAdapter(list: ArrayList<FileModel>): FilesAdapter = ViewAdapter(list, this)

    override fun permissionListener(): MultiplePermissionsListener = AddSampleQuestionPermissionListener(this)

    override fun rootClickListener(): View.OnClickListener = AddSampleQuestionViewClickListener()

    /**
     * The picked files; a row's delete button removes it through AddSampleQuestionItemClickListener.
     */
    class ViewAdapter(itemList: ArrayList<FileModel>, private val content: AddSampleQuestion) : FilesAdapter(itemList) {

        override fun deleteListener(position: Int): View.OnClickListener =
            AddSampleQuestionItemClickListener(this, position, content)
    }
}
