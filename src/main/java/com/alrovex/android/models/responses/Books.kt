package com.alrovex.android.models.responses

/**
 * A book list ("data"): the same keys as Fields. A nested book record is a Book.
 */
typealias Books = Fields
