// Stand-in for the Tencent Cloud SDK's fixed-key credentials (com.tencent.qcloud.core.auth.ShortTimeCredentialProvider):
// signs each request with HMAC-SHA1 as the COS XML API describes, valid for the given seconds.
package com.tencent.qcloud.core.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShortTimeCredentialProvider implements QCloudCredentialProvider {

    private final String secretId;
    private final String secretKey;
    private final long durationSeconds;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long durationSeconds) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public String authorization(String method, String path, Map<String, String> signedHeaders) {
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + durationSeconds);
        TreeMap<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, String> e : signedHeaders.entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), encode(e.getValue()));
        }
        StringBuilder headerString = new StringBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            headerString.append(headerString.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String httpString = method.toLowerCase(Locale.ROOT) + "\n" + path + "\n\n" + headerString + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(sha1(httpString)) + "\n";
        String signKey = hex(hmacSha1(secretKey, keyTime));
        String signature = hex(hmacSha1(signKey, stringToSign));
        return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=" + String.join(";", headers.keySet()) + "&q-url-param-list=&q-signature=" + signature;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }
}
