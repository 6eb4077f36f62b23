/*
 * Converts between epoch milliseconds and compact time text, and maps ActionResult values to
 * ErrorCode numbers. Each call builds its own SimpleDateFormat, so no formatter state is shared
 * between calls or threads.
 */
package com.tencent.transfer.services.dataprovider.dao.util;

import com.tencent.transfer.services.dataprovider.dao.base.ActionResult;
import com.tencent.transfer.services.dataprovider.dao.dataset.ErrorCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time text used in the vCard records: "yyyyMMdd'T'HHmmss'Z'" in UTC, whole seconds. Text whose
 * ninth character is not 'T' (e.g. "yyyyMMdd0HHmmss" from the SMS receiver) and that has no
 * trailing 'Z' is read as local time.
 */
public class CalendarTimeUtil {

    private static final String UTC_PATTERN = "yyyyMMdd'T'HHmmss'Z'";

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatTime(long millis) {
        return utcFormat().format(Long.valueOf(millis));
    }

    /**
     * Same text as formatTime: the calendar dedupe hashes one against the other.
     */
    public static String formatDateTime(long millis) {
        return formatTime(millis);
    }

    /**
     * Returns epoch milliseconds, or 0 for text that is null or can't be read.
     */
    public static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        // Text too short to hold date, separator and time yields 0.
        if (value.length() < 15) {
            return 0;
        }
        try {
            // Keeps characters 0–7 and 9–14 and drops the separator at index 8 whatever it is, so
            // the 'T' and '0' forms both reduce to fourteen digits.
            String digits = value.substring(0, 8) + value.substring(9, 15);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13, which then return
            // 0.
            format.setLenient(false);
            // Without the trailing Z, the default time zone applies.
            if (value.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return format.parse(digits).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toErrorCode(ActionResult result) {
        if (result == ActionResult.ACTION_SUCCEED) {
            return ErrorCode.TCC_ERR_NONE.getCode();
        }
        if (result == ActionResult.ENTITY_NOT_FOUND) {
            return ErrorCode.TCC_ERR_ENTITY_NOT_FOUND.getCode();
        }
        // Every other result, null included, becomes TCC_ERR_DATA_COMMAND_FAILED (2).
        return ErrorCode.TCC_ERR_DATA_COMMAND_FAILED.getCode();
    }

    public static int toResultCode(ActionResult result) {
        return toErrorCode(result);
    }
}
