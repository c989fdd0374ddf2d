package com.lansalia.huisheng.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义极光推送服务的Service
 */
public class JPushHuiShengService extends JCommonService {
}
