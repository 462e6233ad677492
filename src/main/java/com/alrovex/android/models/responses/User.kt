package com.alrovex.android.models.responses

/**
 * The logged-in user record: the same keys as Sender; a null or empty role means none chosen yet.
 */
typealias User = Sender
