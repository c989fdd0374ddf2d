/*
 * Builds a WeChat Pay order from an OrderBean, signs it, posts it as XML, and on a successful
 * reply signs a second set of fields and hands a PayReq to the WeChat SDK. parseOrder produces the
 * OrderBean that pay consumes. pay does all of this synchronously and blocks on the network call.
 * The IWXAPI instance is created on the first send and reused by later sends from the same helper.
 * Failures are only printed or logged, and nothing is returned to the caller.
 */
package com.lansalia.huisheng.wxapi.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lansalia.huisheng.discover.bean.OrderBean;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class WxPayHelper {
	private IWXAPI api;

	/**
	 * Gson fills OrderBean fields by matching JSON key names, and malformed JSON makes Gson throw.
	 */
	public static OrderBean parseOrder(String orderJson) {
		Gson gson = new Gson();
		return gson.fromJson(orderJson, new TypeToken<OrderBean>() {
		}.getType());
	}

	public void pay(Context context, OrderBean orderBean) {
		/** 公众账号ID */
		String appid = orderBean.getAppid();

		/** 商户号 */
		String mch_id = orderBean.getMch_id();

		/** 随机字符串 */
		String nonce_str = WxPaySignUtil.createNonceStr();

		/** 商品描述 */
		String body = orderBean.getBody();

		/** 商户订单号 */
		String out_trade_no = orderBean.getOut_trade_no();

		/** 总金额 */
		String total_fee = orderBean.getTotal_fee();

		/** 交易类型 */
		String trade_type = orderBean.getTrade_type();

		/** 通知地址 */
		String notify_url = orderBean.getNotify_url();

		/** 调用微信支付的终端IP */
		String spbill_create_ip = WxPaySignUtil.getIpAddress(context);

		// 形成 签名数据
		SortedMap<String, String> parameters = new TreeMap<String, String>();

		// TreeMap iterates keys in ascending string order, so createSign and toXml see the
		// parameters sorted by name whatever order they are put in.
		parameters.put("appid", appid);
		parameters.put("mch_id", mch_id);
		parameters.put("nonce_str", nonce_str);
		parameters.put("body", body);
		parameters.put("out_trade_no", out_trade_no);
		parameters.put("total_fee", total_fee);
		parameters.put("trade_type", trade_type);
		parameters.put("notify_url", notify_url);
		parameters.put("spbill_create_ip", spbill_create_ip);

		String code = "---------out_trade_no:" + out_trade_no;
		LogUtils2.log(code);

		// 第一次签名 由以上数据 得出 sign
		String sign = WxPaySignUtil.createSign(parameters);
		LogUtils2.log("签名sign == " + sign);

		// 以上数据 与sign 生成 xml 数据
		String xmlData = WxPaySignUtil.toXml(parameters, sign);
		LogUtils2.log("------下单xml化---->\n" + xmlData);

		// MalformedURLException must be caught before IOException because it is a subclass of
		// IOException.
		try {
			// These bytes serve as both the body and Content-Length, so the length counts UTF-8
			// bytes, not characters; a two-character Chinese body adds 6 bytes.
			byte[] bytes = xmlData.getBytes("UTF-8");

			URL url = new URL(
					"https://api.mch.weixin.qq.com/pay/unifiedorder");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);// 允许输出
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不使用Cache
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length",
					String.valueOf(bytes.length));
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setRequestProperty("X-ClientType", "2");

			// The body is written and closed before getResponseCode, which completes the request
			// and blocks until the status arrives.
			conn.getOutputStream().write(bytes);
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			int responseCode = conn.getResponseCode();

			// Only a 200 reply is read and parsed; any other status just logs a message.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies the reply in chunks of up to 1024 bytes until read returns -1 at end of
				// stream.
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}

				// 微信返回的 字符串
				String result = new String(outStream.toByteArray(), "UTF-8");
				System.out.println(result);
				LogUtils2.log("      微信返回数据   ", "  ---   " + result);

				outStream.close();
				inStream.close();
				LogUtils2.log("----result--->" + result);
				LogUtils2.log("----下单返回--->\n" + result);

				Map<String, String> resultMap = WxPaySignUtil.parseXml(result);
				Iterator<Map.Entry<String, String>> iterator = resultMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					LogUtils2.log("-----entry.getKey()/entry.getValue()---->"
							+ entry.getKey() + "/" + entry.getValue());
				}
				// return_code 返回状态码
				String returnCode = resultMap.get("return_code");

				// 返回错误消息
				String returnMsg = resultMap.get("return_msg");

				// Both checks must pass, ignoring case, before the app payment is started;
				// otherwise pay ends quietly.
				if (returnCode.equalsIgnoreCase("SUCCESS")
						&& returnMsg.equalsIgnoreCase("OK")) {
					PayReq payReq = new PayReq();
					payReq.appId = "YOUR_WECHAT_APP_ID";
					payReq.partnerId = "YOUR_WECHAT_MCH_ID";
					payReq.prepayId = resultMap.get("prepay_id");
					payReq.nonceStr = resultMap.get("nonce_str");
					// The timestamp is in seconds, so 1700000000123 ms becomes "1700000000", and
					// the same string goes into both PayReq and the signed map.
					String timestamp = System.currentTimeMillis() / 1000 + "";
					payReq.timeStamp = timestamp;
					payReq.packageValue = "Sign=WXPay";

					// The second signature uses lowercase keys, and each value mirrors the
					// matching PayReq field, so the sign covers exactly what is sent.
					SortedMap<String, String> resultParame = new TreeMap<String, String>();
					resultParame.put("appid", "YOUR_WECHAT_APP_ID");
					resultParame.put("partnerid", "YOUR_WECHAT_MCH_ID");
					resultParame.put("prepayid", resultMap.get("prepay_id"));
					resultParame.put("noncestr", resultMap.get("nonce_str"));
					resultParame.put("timestamp", timestamp);
					resultParame.put("package", "Sign=WXPay");
					String result_sign = WxPaySignUtil.createSign(resultParame);

					payReq.sign = result_sign;

					// 拉起微信支付
					sendPayRequest(context, payReq);
				}
			} else {
				LogUtils2.log("----------请求url失败-");
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the IWXAPI with the first context passed in, then reuses it for every later request.
	 */
	private void sendPayRequest(Context mContext, PayReq payReq) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		}
		api.sendReq(payReq);
	}

}
