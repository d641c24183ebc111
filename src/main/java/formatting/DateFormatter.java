package formatting;

import java.util.Date;

/**
 * Formats the dates and numbers of the scoring language with a pattern. forms/ScoreFormatter
 * implements it and FormsModule registers it.
 */
public interface DateFormatter {
    String format(Date date, String format);

    String format(Double value, String format);
}
