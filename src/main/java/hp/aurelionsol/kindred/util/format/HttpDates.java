/*
 * Formats dates through two static formatters built once: httpNow renders the current time in the
 * HTTP header form in GMT, while formatDate renders a given date as day-month-year with a 12-hour
 * clock in the default time zone.
 */
package hp.aurelionsol.kindred.util.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDates
{
    private static SimpleDateFormat httpDateFormat;
    private static SimpleDateFormat displayDateFormat;

    static
    {
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        // HTTP dates are always in GMT, which zzz prints as "GMT".
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.US);
    }

    public HttpDates()
    {
    }

    public static String httpNow()
    {
        return httpDateFormat.format(new Date());
    }

    public static String formatDate(Date date)
    {
        return displayDateFormat.format(date);
    }
}
