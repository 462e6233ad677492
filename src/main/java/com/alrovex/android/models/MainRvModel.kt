package com.alrovex.android.models

import androidx.annotation.DrawableRes

/**
 * One menu row: id compared against the menu constants, title shown as text, img a drawable
 * resource id. Built in code, so it carries no Gson annotations.
 */
data class MainRvModel(val id: Int, val title: String, @DrawableRes val img: Int)
