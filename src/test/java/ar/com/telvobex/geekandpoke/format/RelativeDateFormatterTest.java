/*
 * Checks every boundary between the formatter's relative-time labels against a fixed reference
 * time.
 */
package ar.com.telvobex.geekandpoke.format;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class RelativeDateFormatterTest {
    /**
     * A fixed reference passed to the constructor keeps the results independent of the real clock.
     */
    private static final long NOW = 2000000000000L;
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * Each label starts at its threshold; one millisecond less gives the label below it.
     */
    @Test
    public void eachThresholdStartsItsLabel() {
        // Rows must stay in ascending order, because each row's label becomes the expected result
        // just below the next row.
        Object[][] thresholds = {
                {15 * MINUTE, "A few minutes ago"},
                {HOUR, "An hour ago"},
                {2 * HOUR, "A few hours ago"},
                {DAY, "Yesterday"},
                {2 * DAY, "A couple of days ago"},
                {3 * DAY, "A few days ago"},
                {WEEK, "A week ago"},
                {2 * WEEK, "A couple of weeks ago"},
                {3 * WEEK, "A few weeks ago"},
                {4 * WEEK, "A month ago"},
                {8 * WEEK, "A couple of months ago"},
                {12 * WEEK, "A few months ago"},
                {28 * WEEK, "Several months ago"},
                {48 * WEEK, "A year ago"},
                {72 * WEEK, "More than a year ago"},
                {96 * WEEK, "A couple of years ago"},
                {144 * WEEK, "A few years ago"},
                {192 * WEEK, "A long time ago"},
        };
        RelativeDateFormatter formatter = new RelativeDateFormatter(NOW);
        String below = "Just now";
        for (Object[] threshold : thresholds) {
            long delta = (Long) threshold[0];
            // For the first row, 14:59.999 before NOW still gives "Just now", while exactly 15
            // minutes gives "A few minutes ago".
            assertEquals(below, formatter.formatTime(NOW - delta + 1));
            // The boundary goes through format(Date) and the point just below it through
            // formatTime(long), so both entry points are covered.
            assertEquals(threshold[1], formatter.format(new Date(NOW - delta)));
            below = (String) threshold[1];
        }
        // A time a day in the future counts as "Just now" rather than failing.
        assertEquals("Just now", formatter.formatTime(NOW + DAY));
    }
}
