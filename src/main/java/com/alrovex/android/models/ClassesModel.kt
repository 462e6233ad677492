package com.alrovex.android.models

import androidx.annotation.DrawableRes

/**
 * One home box as the boxes list shows it: class name, joined book names, the four counts, the
 * last update text and the drawable id of its header. Built in code, so it carries no Gson
 * annotations.
 */
data class ClassesModel(
    val className: String?,
    val books: String?,
    val countAzmon: Int,
    val countLessonPlan: Int,
    val countLearnContent: Int,
    val countSampleQuestion: Int,
    val lastBaseUpdate: String?,
    @DrawableRes val top: Int
)
