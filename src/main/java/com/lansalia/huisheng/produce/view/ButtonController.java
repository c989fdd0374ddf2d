/*
 * Contract for button press and gradient effects, deriving lighter, darker and pressed colors from
 * a base color.
 */
package com.lansalia.huisheng.produce.view;

/**
 * 定义按钮视觉效果的优化接口
 */
public interface ButtonController {
    boolean enablePress();
    boolean enableGradient();
    int getLighterColor(int originalColor);
    int getDarkerColor(int originalColor);
    int getPressedColor(int originalColor);
}
