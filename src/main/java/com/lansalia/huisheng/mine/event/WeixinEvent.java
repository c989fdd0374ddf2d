package com.lansalia.huisheng.mine.event;

import com.lansalia.huisheng.mine.bean.WeixinBean;

/**
 * Carries the WeChat user info after a WeChat sign-in.
 */
public class WeixinEvent {
    private WeixinBean weixinBean;

    /**
     * Keeps the given bean itself, so the receiver sees the object the sender holds.
     */
    public WeixinEvent(WeixinBean weixinBean) {
        this.weixinBean = weixinBean;
    }

    public WeixinBean getWeixinBean() {
        return weixinBean;
    }
}
