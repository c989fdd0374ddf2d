/*
 * Recomputes the WeChat Pay signature independently and compares it with WxPaySignUtil.createSign.
 * The parameters are sorted by name, empty values are dropped, and the rest are joined as
 * name=value with "&". "&key=" plus API_KEY is appended, then the MD5 of the UTF-8 bytes is taken
 * as upper-case hex.
 */
package com.lansalia.huisheng.wxapi.pay;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxPaySignUtilTest {

    @Test
    public void signIsUpperMd5OfSortedNonEmptyParamsAndKey() throws Exception {
        // TreeMap keeps keys in sorted order, which the expected string below follows.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("nonce_str", "ibuaiVcKdpRxkhJA");
        params.put("body", "test");
        params.put("mch_id", "10000100");
        // An empty value is expected to be left out, so device_info does not appear in the signed
        // string.
        params.put("device_info", "");
        params.put("appid", "wxd930ea5d5a258f4f");

        String signed = "appid=wxd930ea5d5a258f4f&body=test&mch_id=10000100&nonce_str=ibuaiVcKdpRxkhJA&key="
                + WxPaySignUtil.API_KEY;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032X pads to 32 hex digits, keeping leading zeros that a BigInteger would otherwise
        // drop.
        String expected = String.format("%032X", new BigInteger(1, md5));

        assertEquals(expected, WxPaySignUtil.createSign(params));
    }
}
