package com.alrovex.android.models.responses

/**
 * The ticket opened with its messages: the same keys as Ticket.
 */
typealias TicketOne = Ticket
