/*
 * Describes how long ago a time was, as a phrase measured against one reference instant fixed at
 * construction, so every date formatted by one instance is compared to the same moment.
 */
package ar.com.telvobex.geekandpoke.format;

import java.util.Date;

public class RelativeDateFormatter implements DateFormatter {

    private final long referenceTime;

    public RelativeDateFormatter(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    @Override
    public String format(Date date) {
        return formatTime(date.getTime());
    }

    public String formatTime(long time) {
        // Tests run from the largest span down, and the first match wins: for example, 10 days is
        // 864000000 ms, which passes the one-week test but not two weeks, giving "A week ago". A
        // time after the reference gives a negative delta and reads "Just now".
        final long delta = (referenceTime - time);

        // 604800000 ms is one week; a "year" here counts as 48 weeks
        return delta >= 4 * 48 * 604800000L ? "A long time ago"
                : delta >= 3 * 48 * 604800000L ? "A few years ago"
                : delta >= 2 * 48 * 604800000L ? "A couple of years ago"
                : delta >= 72 * 604800000L ? "More than a year ago"
                : delta >= 48 * 604800000L ? "A year ago"
                : delta >= 28 * 604800000L ? "Several months ago"
                : delta >= 12 * 604800000L ? "A few months ago"
                : delta >= 8 * 604800000L ? "A couple of months ago"
                : delta >= 4 * 604800000L ? "A month ago"
                : delta >= 3 * 604800000L ? "A few weeks ago"
                : delta >= 2 * 604800000L ? "A couple of weeks ago"
                : delta >= 604800000L ? "A week ago"
                : delta >= 3 * 86400000L ? "A few days ago"
                : delta >= 2 * 86400000L ? "A couple of days ago"
                : delta >= 86400000L ? "Yesterday"
                : delta >= 2 * 3600000L ? "A few hours ago"
                : delta >= 3600000L ? "An hour ago"
                : delta >= 3 * 300000L ? "A few minutes ago"
                : "Just now";
    }

}
