/*
 * Plain holder of a position and a status flag without Gson annotations; both stay null until
 * assigned.
 */
package com.alrovex.android.models.responses

class MyBooker {
    var position: Int? = null
    var status: Boolean? = null
}
