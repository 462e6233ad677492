package com.alrovex.android.models

/**
 * A chosen province has the same key and value pair as a chosen city.
 */
typealias ProvinceModel = CityModel
