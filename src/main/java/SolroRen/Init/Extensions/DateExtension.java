/*
 * Formats a date as text with a SimpleDateFormat pattern.
 */
package SolroRen.Init.Extensions;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateExtension
{
    public static String Format(Date date,String pattern)
    {
        // A new formatter on each call, because a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }
}
