/*
 * Formats a second count as mm:ss below an hour or hh:mm:ss from an hour up, and when given a
 * JSONObject also stores the hour, minute and second parts and both separators there.
 */
package app.display;

import org.json.JSONObject;

public final class TimeFormatter {
    public static final TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {
    }

    public static final String formatDuration(int seconds, JSONObject jsonObject) {
        try {
            String hoursText = "";
            String secondsText;
            String text;
            String minutesText;
            String hoursSeparator;
            // Zero and negative counts both give 00:00 with empty hours.
            if (seconds > 0) {
                int totalMinutes = seconds / 60;
                if (totalMinutes < 60) {
                    minutesText = twoDigits(totalMinutes);
                    secondsText = twoDigits(seconds % 60);
                    text = minutesText + ":" + secondsText;
                    hoursSeparator = "";
                } else {
                    int hours = totalMinutes / 60;
                    // Above 99 hours the text is clamped to 99:59:59, e.g. 360000 seconds is 100
                    // hours; 3725 seconds gives 62 minutes, 1 hour, 2 minutes, 5 seconds and
                    // "01:02:05".
                    if (hours > 99) {
                        secondsText = "59";
                        hoursText = "99";
                        minutesText = "59";
                    } else {
                        int minutes = totalMinutes % 60;
                        hoursText = twoDigits(hours);
                        minutesText = twoDigits(minutes);
                        secondsText = twoDigits(seconds - hours * 3600 - minutes * 60);
                    }
                    text = hoursText + ":" + minutesText + ":" + secondsText;
                    hoursSeparator = ":";
                }
            } else {
                secondsText = "00";
                text = "00:00";
                hoursSeparator = "";
                minutesText = "00";
            }
            // Under an hour timeHours and hoursSeparator are empty strings, while minutesSeparator
            // is a colon in every case.
            if (jsonObject != null) {
                jsonObject.put("timeHours", hoursText);
                jsonObject.put("hoursSeparator", hoursSeparator);
                jsonObject.put("timeMinutes", minutesText);
                jsonObject.put("minutesSeparator", ":");
                jsonObject.put("timeSeconds", secondsText);
            }
            return text;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final String twoDigits(int value) {
        // Pads 0 to 9 with a leading zero and prints other values unchanged; the callers here pass
        // only non-negative values.
        return (value < 0 || value >= 10) ? String.valueOf(value) : "0" + value;
    }

    // Rethrows checked exceptions (JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
