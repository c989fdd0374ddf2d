/*
 * Groups two fixed strings, one naming a method and one naming a field, kept as private instance
 * constants.
 */
package com.lansalia.huisheng.tools.core;

public class AppOpsConstants {
    // AppOpsManager 中的方法名和字段名
    private final String opCheckNoThrow = "checkOpNoThrow";
    private final String opPostNotification = "OP_POST_NOTIFICATION";

    public AppOpsConstants() {
    }
}
