package com.lansalia.huisheng.librarymode.event;

/**
 * 功能：获取用户id
 */

public class UserIdEvent {

}
