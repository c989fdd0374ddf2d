package com.lansalia.huisheng.discover.value;

//占位
public class NoOp {
}
