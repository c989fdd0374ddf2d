package com.lansalia.huisheng.discover.bean;

/**
 * A WeChat Pay order as the library page hands it over; field names are WeChat's.
 */
public class OrderBean {
    /**
     * Read-only here; every field is filled by parsing.
     */
    private String appid;
    private String mch_id;
    private String body;
    private String out_trade_no;
    /**
     * Kept as the string WeChat uses, an amount in fen, e.g. "100" for 1 yuan.
     */
    private String total_fee;
    private String trade_type;
    private String notify_url;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getBody() {
        return body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
