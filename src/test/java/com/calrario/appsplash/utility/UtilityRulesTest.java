/*
 * Pins down the behaviour of several helpers: Utils phone-number and US zip-code checks, DateUtils
 * relative dates, ConfigUpdateUtils version ordering, and Utils rating stars. The tests run under
 * Robolectric because the star text needs an Android Context and is checked as a Spanned. The
 * helpers ago and stars turn an age and a rating into the plain strings that the assertions
 * compare.
 */
package com.calrario.appsplash.utility;

import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the utility code that the forms, comments, ratings and hot deploy rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /**
     * These are durations in milliseconds. The L makes the arithmetic long: 30 * DAY is
     * 2,592,000,000, which is larger than the int maximum of 2,147,483,647.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void phoneNumbersHaveSevenToFifteenDigitsInDialCharacters() {
        // Digit counts: "(555) 123-4567" has 10, "555.1234" has the minimum of 7, and the last
        // string has the maximum of 15.
        assertTrue(Utils.isValidPhoneNumber("(555) 123-4567"));
        assertTrue(Utils.isValidPhoneNumber("+40 711 111 111"));
        assertTrue(Utils.isValidPhoneNumber("555.1234"));
        assertTrue(Utils.isValidPhoneNumber("123456789012345"));

        // "555-123" has 6 digits and the next string has 16, one on each side of the allowed
        // range.
        assertFalse(Utils.isValidPhoneNumber("555-123"));
        assertFalse(Utils.isValidPhoneNumber("1234567890123456"));
        assertFalse(Utils.isValidPhoneNumber("555-CALL-NOW"));
        assertFalse(Utils.isValidPhoneNumber("+"));
        assertFalse(Utils.isValidPhoneNumber(""));
        assertFalse(Utils.isValidPhoneNumber(null));
    }

    @Test
    public void usZipCodesAreFiveDigitsWithAnOptionalFourDigitSuffix() {
        assertTrue(Utils.isValidUsZipCode("90210"));
        assertTrue(Utils.isValidUsZipCode("90210-1234"));

        assertFalse(Utils.isValidUsZipCode("9021"));
        assertFalse(Utils.isValidUsZipCode("902101"));
        assertFalse(Utils.isValidUsZipCode("90210-123"));
        assertFalse(Utils.isValidUsZipCode("9021A"));
        // A leading space is refused, so the input is not trimmed.
        assertFalse(Utils.isValidUsZipCode(" 90210"));
        assertFalse(Utils.isValidUsZipCode(null));
    }

    @Test
    public void dateDifferenceReadsInMinutesHoursAndDaysThenAsTheDate() {
        // The 5-second margins keep each case away from a boundary, because getDateDifference
        // reads the clock again after ago does. For example, 115 s reads "just now" and 125 s
        // reads "2 minutes ago".
        assertEquals("just now", ago(30 * 1000L));
        assertEquals("just now", ago(2 * MINUTE - 5000));
        // A date one hour in the future also reads "just now".
        assertEquals("just now", ago(-HOUR));
        assertEquals("2 minutes ago", ago(2 * MINUTE + 5000));
        assertEquals("59 minutes ago", ago(HOUR - 5000));
        assertEquals("1 hour ago", ago(HOUR + 5000));
        assertEquals("23 hours ago", ago(DAY - 5000));
        assertEquals("1 day ago", ago(DAY + 5000));
        // 29 days plus 23:59:55 still reads "29 days"; whole days are counted downward.
        assertEquals("29 days ago", ago(30 * DAY - 5000));

        Calendar then = Calendar.getInstance(TimeZone.getDefault());
        // clear() zeroes the seconds and milliseconds. The calendar uses the default zone, so the
        // date stays 5 March in whatever zone the test runs.
        then.clear();
        then.set(2020, Calendar.MARCH, 5, 12, 0);
        assertEquals("05 Mar 2020", DateUtils.getDateDifference(then.getTime()));
    }

    @Test
    public void configVersionsCompareNumericallyPartByPart() {
        // The (int) cast makes both arguments int, so the primitive assertEquals overload is used.
        assertEquals(0, (int) ConfigUpdateUtils.versionCompare("1.2", "1.2"));
        assertEquals(-1, (int) ConfigUpdateUtils.versionCompare("1.0", "1.1"));
        assertEquals(1, (int) ConfigUpdateUtils.versionCompare("2.0", "1.9"));
        // Parts are numbers, not text: 10 comes after 9.
        assertEquals(1, (int) ConfigUpdateUtils.versionCompare("1.10", "1.9"));
        // The second part decides (9 < 10) before the number of parts matters.
        assertEquals(-1, (int) ConfigUpdateUtils.versionCompare("1.9.9", "1.10"));
        // A version that goes on after an equal start is the newer one.
        assertEquals(-1, (int) ConfigUpdateUtils.versionCompare("1.2", "1.2.1"));
        assertEquals(1, (int) ConfigUpdateUtils.versionCompare("1.2.1", "1.2"));
    }

    @Test
    public void ratingTextIsFiveIconStarsWithAHalfStarFromPointFive() {
        String full = "\uf005";
        String half = "\uf123";
        String empty = "\uf006";
        assertEquals(empty + empty + empty + empty + empty, stars(0f));
        // A fraction of .5 or more adds one half star; 4.4 has none and gets an empty fifth star
        // instead.
        assertEquals(full + full + full + half + empty, stars(3.5f));
        assertEquals(full + full + full + full + empty, stars(4.4f));
        assertEquals(full + full + full + full + half, stars(4.5f));
        assertEquals(full + full + full + full + full, stars(5f));

        // The whole text is drawn in the icon font.
        Spanned text = (Spanned) Utils.getRatingStarsString(RuntimeEnvironment.getApplication(), 2f);
        CustomTypefaceSpan[] spans = text.getSpans(0, text.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    /**
     * Builds a date that many milliseconds before now; a negative value gives a future date.
     */
    private static String ago(long millis) {
        return DateUtils.getDateDifference(new Date(System.currentTimeMillis() - millis));
    }

    private static String stars(float rating) {
        return Utils.getRatingStarsString(RuntimeEnvironment.getApplication(), rating).toString();
    }
}
