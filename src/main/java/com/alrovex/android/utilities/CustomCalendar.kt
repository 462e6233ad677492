package com.alrovex.android.utilities

/**
 * Converts a Gregorian date to the Persian (Solar Hijri) calendar. toString gives the converted
 * date as year-month-day, month and day with two digits.
 */
class CustomCalendar {

    private var year = 0
    private var month = 0
    private var day = 0

    /**
     * Counts the days from a fixed origin to the Gregorian date, then splits them into Persian
     * 33-year cycles, 4-year groups and years; the first six months have 31 days, the rest 30.
     */
    fun GregorianToPersian(year: Int, month: Int, day: Int) {
        val daysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        val leapYear = if (month > 2) year + 1 else year
        var days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 +
                (leapYear + 399) / 400 + day + daysBeforeMonth[month - 1]
        var persianYear = -1595 + 33 * (days / 12053)
        days %= 12053
        persianYear += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            persianYear += (days - 1) / 365
            days = (days - 1) % 365
        }
        this.year = persianYear
        if (days < 186) {
            this.month = 1 + days / 31
            this.day = 1 + days % 31
        } else {
            this.month = 7 + (days - 186) / 30
            this.day = 1 + (days - 186) % 30
        }
    }

    override fun toString(): String {
        return "$year-" + month.toString().padStart(2, '0') + "-" + day.toString().padStart(2, '0')
    }
}
