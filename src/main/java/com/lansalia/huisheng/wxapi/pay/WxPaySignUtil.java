/*
 * Builds and reads the parts of a WeChat Pay unified-order exchange. A caller fills a SortedMap of
 * parameters and passes it to createSign for the MD5 signature, then to toXml with that signature
 * to get the request body; parseXml turns a reply into a flat map of its top-level fields.
 * createNonceStr and getIpAddress are standalone helpers. Every method is static, and the only
 * shared state is the API key constant that createSign appends.
 */
package com.lansalia.huisheng.wxapi.pay;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

/**
 * WeChat Pay request helpers: the nonce, the device IP, the MD5 signature and the XML of the
 * unified-order call.
 */
public class WxPaySignUtil {

	/** 商户平台设置的 API 密钥（占位，发布时换成真实的值） */
	static final String API_KEY = "YOUR_WECHAT_API_KEY";

	/** 32 位随机字符串 */
	public static String createNonceStr() {
		// A random UUID has 36 characters, four of them hyphens, so removing the hyphens leaves 32
		// hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 本机的 IPv4 地址，取不到时为 127.0.0.1 */
	public static String getIpAddress(Context context) {
		try {
			// Interfaces and their addresses are walked in the order the platform lists them, and
			// the first non-loopback IPv4 address is returned. Any exception while listing falls
			// through to the loopback fallback below.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * WeChat Pay's signature: the non-empty parameters other than sign, in key order, as
	 * "k1=v1&k2=v2", then "&key=" and the API key; the MD5 of that in upper-case hex.
	 */
	public static String createSign(SortedMap<String, String> parameters) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			String value = entry.getValue();
			// Entries with the keys sign and key are left out, so the string ends only with the
			// API key appended below. For {appid=a, body=, nonce_str=n}, the empty body is dropped
			// and the map's key order puts appid first, giving appid=a&nonce_str=n&key= followed
			// by the key.
			if (value != null && !value.isEmpty() && !"sign".equals(entry.getKey()) && !"key".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(value).append('&');
			}
		}
		sb.append("key=").append(API_KEY);
		// md5 returns lower-case hex, so the upper-casing is done here.
		return md5(sb.toString()).toUpperCase();
	}

	/** 参数和签名拼成统一下单的 xml */
	public static String toXml(SortedMap<String, String> parameters, String sign) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// Unlike in createSign, every entry gets an element, including empty ones; each value
			// is wrapped in CDATA exactly as given, and a null value is appended as the text null.
			sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append('>');
		}
		sb.append("<sign><![CDATA[").append(sign).append("]]></sign></xml>");
		return sb.toString();
	}

	/** 微信返回的 xml 中 <xml> 下的各项 */
	public static Map<String, String> parseXml(String xml) {
		Map<String, String> map = new HashMap<>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Depth 2 means a direct child of the root element, so
				// <xml><return_code>..</return_code></xml> yields only return_code. nextText reads
				// the element's text and stops at its end tag. If parsing throws, the entries read
				// so far are still returned.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					map.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into the range 0 to 255, so each byte
				// prints as exactly two hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
