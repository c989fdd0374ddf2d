/*
 * Pins down CountFormatter's output: counts below 10000 as given, counts from 10000 in 万, server
 * timestamps cut to a date, seconds as mm:ss and phone numbers with the middle digits masked.
 */
package com.lansalia.huisheng.vadatools.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountFormatterTest {

    @Test
    public void countsFromTenThousandShowInWan() {
        // An empty count reads as "0" rather than failing.
        assertEquals("0", CountFormatter.format(""));
        assertEquals("9999", CountFormatter.format("9999"));
        // 12999 gives 1.2万, not 1.3, so the decimal is cut rather than rounded.
        assertEquals("1.2万", CountFormatter.format("12999"));
        // An even 30000 gives "3万", with no ".0".
        assertEquals("3万", CountFormatter.formatCount("30000"));
    }

    @Test
    public void serverTimesLengthsAndPhonesShowAsRead() {
        assertEquals("2019-03-01", CountFormatter.formatTime("2019-03-01 10:00:00", CountFormatter.DATE_FORMAT));
        // 75 seconds shows as 01:15.
        assertEquals("01:15", CountFormatter.formatDuration("75"));
        // Digits four to seven are replaced by four asterisks.
        assertEquals("138****5678", CountFormatter.formatPhone("13812345678"));
    }
}
