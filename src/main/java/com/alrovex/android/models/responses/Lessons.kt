package com.alrovex.android.models.responses

/**
 * A lesson list ("data") or a nested lesson record: the same keys as Fields.
 */
typealias Lessons = Fields
