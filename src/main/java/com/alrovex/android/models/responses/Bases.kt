package com.alrovex.android.models.responses

/**
 * A base list ("data") or a nested base record (name): the same keys as Fields.
 */
typealias Bases = Fields
