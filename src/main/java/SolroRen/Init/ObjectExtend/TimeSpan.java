/*
 * Wraps a duration in milliseconds and turns it into a deadline. The factories chain down to
 * milliseconds: FromHour(2) calls FromMin(120), then FromSec(7200), giving 7,200,000 ms.
 */
package SolroRen.Init.ObjectExtend;

import java.util.Date;

/**
 * Describe a time-out limitation.
 *
 * @ClassName: TimeSpan
 *
 */
public class TimeSpan
{
    private long timeInMs;

    public TimeSpan(long timeInMs)
    {
        this.timeInMs=timeInMs;
    }

    public Date getDate()
    {
        // Reads the clock on every call, so each call returns a later deadline.
        return new Date(System.currentTimeMillis()+timeInMs);
    }

    public long getTimeStamp()
    {
        return timeInMs;
    }

    public static TimeSpan FromHour(long time)
    {
        return FromMin(time*60);
    }

    public static TimeSpan FromMin(long time)
    {
        return FromSec(time*60);
    }

    public static TimeSpan FromSec(long time)
    {
        return new TimeSpan(time*1000);
    }
}
