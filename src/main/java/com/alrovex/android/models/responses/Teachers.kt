package com.alrovex.android.models.responses

/**
 * A teacher's meta record: user_id, first_name and last_name are read, as in FriendsMeta.
 */
typealias Teachers = FriendsMeta
