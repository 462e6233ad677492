package com.alrovex.android.models.responses

/**
 * One year option: key is the year as a number, value the same year as shown text.
 */
typealias YearItem = NewValue
