/*
 * Turns a Date into display text; RelativeDateFormatter describes it relative to a fixed time.
 */
package ar.com.telvobex.geekandpoke.format;

import java.util.Date;

public interface DateFormatter {
    public String format(Date date);
}
