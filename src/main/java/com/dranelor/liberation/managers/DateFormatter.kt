/*
 * Turns dates into French display text, tag keys, relative ages and epoch seconds. The inputs are
 * epoch-second strings, French day-month-year text or ISO-8601 timestamps. Every method builds its
 * own SimpleDateFormat or DateTimeFormatter per call, so calls share no state. Epoch-second inputs
 * are multiplied by 1000 before reaching Date or Calendar. Several display helpers route through
 * formatEuropeDateFromUTCTimestampInSecond. Bad input mostly yields an empty string or null rather
 * than an exception, but the exact fallback differs per method.
 */
package com.dranelor.liberation.managers

import android.content.Context
import android.util.Log
import com.dranelor.liberation.R
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {

    /**
     * Chooses the text by age: one day or more falls back to formatDate, 60 minutes or more gives
     * whole hours, anything less gives a minute count. Example: a timestamp 150 minutes old gives
     * minutes 150 and hours 2, so R.string.hours is filled with 2.
     */
    fun getDifferenceBetweenTwoDatesInHours(context: Context, stringDate: String?): String {
        return stringDate?.let {
            try {
                val date = Date(stringDate.toLong() * 1000)
                val now = Date()
                val diff = now.time.minus(date.time)
                // Integer division truncates, so 119 seconds counts as 1 minute. A future
                // timestamp gives a negative diff and lands in the one-minute branch.
                val minutes = (diff / (60 * 1000)).toInt()
                val hours = minutes / 60

                if (minutes >= 24 * 60) {
                    formatDate(it)
                } else if (minutes >= 60) {
                    context.getString(R.string.hours, hours)
                } else {
                    if (minutes <= 1) {
                        context.getString(R.string.one_minute)
                    } else {
                        context.getString(R.string.minutes, minutes)
                    }
                }
            } catch (e: NumberFormatException) {
                ""
            }
        } ?: ""
    }

    fun formatDate(stringDate: String?): String {
        return stringDate?.let {
            try {
                val sdf = SimpleDateFormat("d MMMM yyyy", Locale.FRANCE)
                val date = Calendar.getInstance(TimeZone.getDefault())
                // Input is epoch seconds, and the output uses the device time zone, so the printed
                // day can differ between devices for the same value.
                date.timeInMillis = stringDate.toLong() * 1000

                sdf.format(date.time)
            } catch (e: NumberFormatException) {
                ""
            }
        } ?: ""
    }

    /**
     * A string that already parses with the French pattern is returned unchanged. A string of
     * digits that fails to parse is reformatted as epoch seconds. Anything else is also returned
     * as given.
     */
    fun formatPublicationDate(publicationDate: String): String {
        val sdf = SimpleDateFormat("dd MMMM yyyy 'à' HH'h'mm", Locale.FRENCH)
        try {
             sdf.parse(publicationDate)
        } catch (e: ParseException){
            if (publicationDate.toLongOrNull() != null ){
                return formatDateForHeaderArticle(publicationDate)
            }
        }
        return publicationDate
    }

    fun formatDateForHeaderArticle(stringDate: String?): String {
        if (stringDate == null)
            return ""
        val timestamp = stringDate.toLongOrNull()


        // Non-numeric text yields an empty string rather than an exception.
        return timestamp?.let { formatEuropeDateFromUTCTimestampInSecond(it) } ?: ""

    }

    fun getPublicationDateToDisplayForArticlePreviewView(stringDate: String?): String {
        if (stringDate == null)
            return ""

        val timestamp = stringDate.toLongOrNull()

        return if (timestamp != null){
            "publié le ${formatEuropeDateFromUTCTimestampInSecond(timestamp)}"
        } else ""


    }

    /**
     * Cette fonction est destiné a la vue de recherche
     */
    fun getPublicationDateToDisplayForSearchItem(stringDate: String?): String {
        if (stringDate == null)
            return ""

        val timestamp = stringDate.toLongOrNull()

        return if (timestamp != null){
            // Drops the year only when the article falls in the current calendar year of the
            // device time zone.
            formatTimestampWithoutCurrentYear(timestamp)
        } else ""

    }

    //parse '2018-04-10T04:00:01Z' format
    fun formatDateForNewsletter(stringDate: String?): String? {
        // Null input gives an empty string, while a parse failure leaves return_date null, so
        // callers see two different empty results.
        if (stringDate == null) {
            return ""
        }
        // The 'Z' is a quoted literal here, so the text is read in the device default time zone
        // rather than as UTC.
        val sdfIn = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'", Locale.FRANCE)
        var return_date: String? = null

        try {
            val newDate = sdfIn.parse(stringDate)
            val sdfExit = SimpleDateFormat("dd MMM yyyy", Locale.FRANCE)

            if (newDate != null) {
                return_date = sdfExit.format(newDate)
            }

        } catch (e: ParseException) {
            Log.e("DateFormatter", "parse Exeption: $e")
        }

        return return_date
    }

    fun formatDateForTags(stringDate: String?): String {
        return stringDate?.let {
            try {
                val date = Calendar.getInstance(TimeZone.getDefault())
                // Produces text shaped like 2021-03-03_1405, using the device time zone.
                val sdf = SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.FRANCE)
                date.timeInMillis = stringDate.toLong() * 1000

                sdf.format(date.time)
            } catch (e: NumberFormatException) {
                ""
            }
        } ?: ""
    }

    fun formatDateForEditionTags(stringDate: String?): String {
        return stringDate?.let {
            try {
                // A NumberFormatException or a ParseException from sdfIn gives "".
                val sdfIn = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH)
                // Example: "3 mars 2021" parses to March 3 and is written as "2021_03_03".
                val sdfExit = SimpleDateFormat("yyyy_MM_dd", Locale.FRENCH)
                val date = sdfIn.parse(it)

                sdfExit.format(date ?: "")
            } catch (e: NumberFormatException) {
                ""
            } catch (e: ParseException) {
                ""
            }
        } ?: ""
    }

    /**
     * Both the Calendar and the formatter use the device time zone despite the method name. The
     * unquoted "à" passes through as a literal because SimpleDateFormat reserves only ASCII
     * letters.
     */
    fun formatEuropeDateFromUTCTimestampInSecond(timestamp: Long): String {
        val date = Calendar.getInstance(TimeZone.getDefault())
        val sdf = SimpleDateFormat("dd MMMM yyyy à HH'h'mm", Locale.FRANCE)
        date.timeInMillis = timestamp * 1000

        return sdf.format(date.time)
    }

    fun formatArcDateToTimestamp(arcDate: String?): String? {
        return try {
            arcDate?.let {
                // An empty string maps to null, as do null input and any parse failure caught
                // below.
                val timestampApi  = if (it == ""){
                    null
                } else {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.FRENCH)
                    // The input carries no zone, so it is read as Paris local time. The result is
                    // epoch seconds written as a decimal string.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"))
                    simpleDateFormat.parse(arcDate)?.time?.div(1000).toString()
                }

                timestampApi
            }
        } catch (e: Exception){
            null
        }
    }

    /**
     * Converts an ARC date to epoch seconds and back to a Date, then prints hours and minutes in
     * the device zone. Any failure returns the exception's text in place of a time.
     */
    fun fromTimestampTime(timestamp: String?) = try {
        SimpleDateFormat("HH'h'mm").format(
            Date(
                formatArcDateToTimestamp(timestamp)!!.toLong() * 1000
            )
        )
    } catch (e: Exception) {
        e.toString()
    }

    private fun formatTimestampWithoutCurrentYear(timestamp: Long): String {
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE)
        val sdf_withoutYear = SimpleDateFormat("dd MMMM", Locale.FRANCE)

        val articleCalendar = Calendar.getInstance(TimeZone.getDefault())
        articleCalendar.timeInMillis = timestamp * 1000

        val currentCalendar = Calendar.getInstance(TimeZone.getDefault())
        currentCalendar.timeInMillis = System.currentTimeMillis()

        val isSameYear = currentCalendar.get(Calendar.YEAR) == articleCalendar.get(Calendar.YEAR)

        return if (isSameYear) sdf_withoutYear.format(articleCalendar.time) else sdf.format(articleCalendar.time)
    }

    /**
     * Returns milliseconds, not seconds, for midnight of the parsed day in the device zone. A
     * parse failure gives null.
     */
    fun getTimestampFromDateInString(date: String): Long? {
        return try {
            val sdfIn = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH)
            val parsedDate = sdfIn.parse(date)
            parsedDate?.time
        } catch (e: ParseException) {
            Log.e("FirebaseJsonDecoder","Parse exception parsing date from evdarix",e)
            null
        }
    }

    fun formatIso8601Date(isoDateString: String): String? =
        try {
            // The input is parsed as a zone-less local time, pinned to UTC, then shifted to Paris.
            // For example, a winter value of 13:00 UTC prints as 14h00.
            val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            val dateTime = ZonedDateTime.of(
                LocalDateTime.parse(isoDateString, inputFormatter),
                ZoneId.of("UTC")
            ).withZoneSameInstant(
                ZoneId.of("Europe/Paris")
            )
            val outputFormatter = DateTimeFormatter.ofPattern("dd MMMM - HH'h'mm", Locale.FRENCH)
            dateTime.format(outputFormatter)
         } catch (e: Exception){
            e.printStackTrace()
            null
        }

    fun timeDifference(dateTimeString: String): String {
       return try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val utcDateTime = ZonedDateTime.of(LocalDateTime.parse(dateTimeString, formatter), ZoneId.of("UTC"))
            val currentDateTime = ZonedDateTime.now(ZoneId.systemDefault()) // Use local timezone

            // Both ends are in the system zone, so the duration equals the real elapsed time.
            val duration = Duration.between(utcDateTime.withZoneSameInstant(ZoneId.systemDefault()), currentDateTime)

            // A timestamp later than now returns a fixed English label rather than a count.
            if (duration.isNegative) {
                "in the future"
            } else {
                // Years and months use fixed 365-day and 30-day lengths: 400 days gives 1 year and
                // 45 days gives 1 month. The year check wins because the when tests it first.
                val years = duration.toDays() / 365
                val months = duration.toDays() / 30

                 when {
                    years >= 1 -> {
                        "IL Y A $years AN${if (years > 1) "S" else ""}"
                    }
                    months >= 1 -> {
                        "IL Y A $months MOIS"
                    }
                    duration.toDays() >= 1 -> "IL Y A ${duration.toDays()} JOUR${if (duration.toDays() > 1) "S" else ""}"
                    duration.toHours() >= 1 -> "IL Y A ${duration.toHours()} H"
                    duration.toMinutes() >= 1 -> "IL Y A ${duration.toMinutes()} min"
                    else -> "À L'INSTANT"
                }
            }
        } catch (e: DateTimeParseException) {
           println("Error parsing date-time string: ${e.message}")
           "Format de date/heure invalide."

       } catch (e: Exception) {
           e.printStackTrace()
            "Erreur lors du calcul de la différence temporelle."
        }
    }

    /**
     * Returns 1 when later, -1 when earlier and 0 when equal. The -2 for invalid text sits outside
     * that range, so callers can tell it apart.
     */
    fun compareTimestampToDate(timestampString: String, targetTimestamp: Long = 1685577600L): Int {
        // The timestamp of 00:00 on 2023-06-01 in GMT

        // Convert the timestamp string to a long value; return -2 if it's invalid
        val timestamp = timestampString.toLongOrNull() ?: return -2

        // Compare the timestamp to the target timestamp
        return when {
            timestamp > targetTimestamp -> 1
            timestamp < targetTimestamp -> -1
            else -> 0
        }
    }

    fun getCurrentDateTimeString(): String {
        val recognisedFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.getDefault())

        // The output uses the same pattern isAfterGracePeriod parses, so a value stored from here
        // can be read back there.
        return LocalDateTime.now().format(recognisedFormat)
    }

    /**
     * A start string that does not parse counts as past the grace period. Example: a start of
     * 10:00 with 15 minutes is true only after 10:15 local time, since isAfter is strict.
     */
    fun isAfterGracePeriod(startDateTimeString: String, gracePeriodInMinutes: Int): Boolean {
        val currentDateTime = LocalDateTime.now()
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.getDefault())

        return try {
            val startDateTime = LocalDateTime.parse(startDateTimeString, formatter)
            currentDateTime.isAfter(startDateTime.plusMinutes(gracePeriodInMinutes.toLong()))
        } catch (e: DateTimeParseException) {
            println("Error: Invalid date/time format. Please use dd/MM/yyyy HH:mm.")
            true
        }
    }
}
