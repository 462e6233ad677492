/*
 * Plain holder pairing a numeric id with a title, with no Gson annotations.
 */
package com.alrovex.android.models

class GenderModel(var id: Int,var title: String){}
