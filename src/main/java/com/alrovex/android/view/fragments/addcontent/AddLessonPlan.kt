package com.alrovex.android.view.fragments.addcontent

import android.view.View
import com.alrovex.android.models.FileModel
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Uploads content of type "lessonPlan" with its files; the form is AddContentBase's.
 */
class AddLessonPlan : AddContentBase() {

    override val contentType = "lessonPlan"

    override val heading = "افزودن طرح درس"

    override fun newAdapter(list: ArrayList<FileModel>): FilesAdapter = ViewAdapter(list, this)

    override fun permissionListener(): MultiplePermissionsListener = AddLessonPlanPermissionListener(this)

    override fun rootClickListener(): View.OnClickListener = AddLessonPlanViewClickListener()

    /**
     * The picked files; a row's delete button removes it through AddLessonPlanItemClickListener.
     */
    class ViewAdapter(itemList: ArrayList<FileModel>, private val content: AddLessonPlan) : FilesAdapter(itemList) {

        override fun deleteListener(position: Int): View.OnClickListener =
            AddLessonPlanItemClickListener(this, position, content)
    }
}
