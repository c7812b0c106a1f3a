/*
 * Converts calendars to zero-padded day-month-year text and parses dd-MM-yyyy text back into a
 * Date; a null calendar gives "N/A", a null string gives null.
 */
@file:JvmName("DateUtilsKt")

package com.torlalia.io.libs.billy

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal fun formatDate(date: Calendar?) : String {

    return if (date != null) {
        // Pads single-digit days with a leading zero, so day 5 becomes "05".
        val day = if (date.get(Calendar.DAY_OF_MONTH) < 10) "0" + date.get(Calendar.DAY_OF_MONTH).toString() else date.get(Calendar.DAY_OF_MONTH).toString()

        // Calendar.MONTH counts from zero, hence the +1, so January (0) becomes "01".
        val month = if ( date.get(Calendar.MONTH) + 1 < 10) "0" + ( date.get(Calendar.MONTH) + 1 ).toString() else ( date.get(Calendar.MONTH) + 1 ).toString()

        return "$day-$month-${ date.get(Calendar.YEAR)}"
    } else {
        "N/A"
    }
}

internal fun convertStringToDate(date: String?): Date? {


    printLog("Safe converted date : $date, current date : ${Calendar.getInstance().time}", LogType.INFO)

    return if (date != null) {
            val string = "dd-MM-yyyy"
            val intCheckFormat = SimpleDateFormat(string, Locale.getDefault())
            // Starts as the current time, so unparsable text returns now instead of null.
            var dateCheck = Date()
            try {
                dateCheck = intCheckFormat.parse(date)
            } catch (e: NullPointerException) {
                printLog("convertStringToDate: $e", LogType.ERROR)
            } catch (e: ParseException) {
                printLog("convertStringToDate: $e", LogType.ERROR)
            }
            dateCheck
    } else {
        null
    }
}
