package com.alrovex.android.models.responses

/**
 * A chosen province: the same key and value pair as City.
 */
typealias Province = City
