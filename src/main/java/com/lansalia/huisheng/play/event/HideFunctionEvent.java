package com.lansalia.huisheng.play.event;

/**
 * 隐藏播放页功能的事件
 */
public class HideFunctionEvent {
}
