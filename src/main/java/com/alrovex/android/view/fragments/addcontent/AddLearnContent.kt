package com.alrovex.android.view.fragments.addcontent

import android.view.View
import com.alrovex.android.models.FileModel
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Uploads content of type "learnContent" with its files; the form is AddContentBase's.
 */
class AddLearnContent : AddContentBase() {

    override val contentType = "learnContent"

    override val heading = "افزودن محتوای آموزشی"

    override fun newAdapter(list: ArrayList<FileModel>): FilesAdapter = ViewAdapter(list, this)

    override fun permissionListener(): MultiplePermissionsListener = AddLearnContentPermissionListener(this)

    override fun rootClickListener(): View.OnClickListener = AddLearnContentViewClickListener()

    /**
     * The picked files; a row's delete button removes it through AddLearnContentItemClickListener.
     */
    class ViewAdapter(itemList: ArrayList<FileModel>, private val content: AddLearnContent) : FilesAdapter(itemList) {

        override fun deleteListener(position: Int): View.OnClickListener =
            AddLearnContentItemClickListener(this, position, content)
    }
}
