/*
 * Formats a numeric price string with comma grouping and at most two decimals, treating an empty
 * string as zero.
 */
package com.alrovex.android.utilities

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class HelperPrice {

    companion object {

        fun getFormattedPrice(priceText: String): String {
            val price: Number = if (priceText.isNotEmpty()) priceText.toDouble() else 0
            val formatSymbols = DecimalFormatSymbols.getInstance().apply { groupingSeparator = ',' }
            val formatter = DecimalFormat("###,###.##", formatSymbols)
            return formatter.format(price)
        }

    }

}
