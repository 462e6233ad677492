package com.alrovex.android.models.responses

/**
 * A grade list ("data") or a nested grade record (name, description): the same keys as Fields.
 */
typealias Grades = Fields
