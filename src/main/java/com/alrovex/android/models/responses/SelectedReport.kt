package com.alrovex.android.models.responses

import com.alrovex.android.models.CityModel

/**
 * The chosen report reason: key is its id as text, value its shown text, the same pair as CityModel.
 */
typealias SelectedReport = CityModel
