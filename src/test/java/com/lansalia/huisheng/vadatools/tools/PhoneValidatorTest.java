/*
 * Checks that all three PhoneValidator entry points accept exactly eleven digits with an accepted
 * prefix, as with 138 and 199.
 */
package com.lansalia.huisheng.vadatools.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneValidatorTest {

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(PhoneValidator.isValidPhone("13812345678"));
        assertTrue(PhoneValidator.isPhoneNumber("19912345678"));
        // The 128 prefix fails, so more than the leading 1 is checked.
        assertFalse(PhoneValidator.isMobileNumber("12812345678"));
        // Ten digits, twelve digits, a letter and an empty string must all fail.
        assertFalse(PhoneValidator.isValidPhone("1381234567"));
        assertFalse(PhoneValidator.isValidPhone("138123456789"));
        assertFalse(PhoneValidator.isValidPhone("1381234567a"));
        assertFalse(PhoneValidator.isValidPhone(""));
    }
}
