/*
 * Static helpers, each of which builds a new CommonPopWindow from a layout id and a click listener
 * and shows it against anchorView. The window appears either at the bottom through showAsBottom or
 * centred through showCenterPop. Every helper sets an empty BitmapDrawable background, full width
 * and a background alpha of 0.7. They differ in animation style, in whether background darkening
 * is fixed or chosen by the caller, and in whether focus and outside touch are set. No reference
 * to the window is returned to the caller.
 */
package com.lansalia.huisheng.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.view.CommonPopWindow;

/**
 * pop工具类简单封装
 */
public class PopupHelper {

    /**
     * Uses pop_animation and always turns background darkening off. Width is full and height
     * follows the layout's content.
     */
    public static void showBottomPopup(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(false)
                .setBackgroundAlpha(0.7f)
                .build(context)
                .showAsBottom(anchorView);
    }

    /**
     * Same as showBottomPopup, except that the animation is pop_animation_bottom and isDarkEnable
     * decides darkening.
     */
    public static void showBottomPopupDarkable(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener, boolean isDarkEnable){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation_bottom)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(isDarkEnable)
                .setBackgroundAlpha(0.7f)
                .build(context)
                .showAsBottom(anchorView);
    }

    /**
     * Same as showBottomPopupDarkable, but also passes isFocusable. The other bottom variants
     * never call setFocusable.
     */
    public static void showBottomPopupFocusable(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener, boolean isDarkEnable, boolean isFocusable){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation_bottom)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(isDarkEnable)
                .setBackgroundAlpha(0.7f)
                .setFocusable(isFocusable)
                .build(context)
                .showAsBottom(anchorView);
    }

    /**
     * Centred counterpart of showBottomPopup, with darkening always on and the pop_animation
     * style.
     */
    public static void showCenterPopup(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .build(context)
                .showCenterPop(anchorView);
    }

    /**
     * Same as showCenterPopup, with isFocusable passed through to the builder.
     */
    public static void showCenterPopupFocusable(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener, boolean isFocusable){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(true)
                .setFocusable(isFocusable)
                .setBackgroundAlpha(0.7f)
                .build(context)
                .showCenterPop(anchorView);
    }

    /**
     * One flag, isOutsideFocus, drives both setOutsideTouchable and setFocusable, so the two can
     * never differ: true turns both on and false turns both off. Darkening comes from isDarkEnable
     * rather than being fixed on as in the other centred variants.
     */
    public static void showCenterPopupOutsideFocusable(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener, boolean isDarkEnable, boolean isOutsideFocus){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(isDarkEnable)
                .setBackgroundAlpha(0.7f)
                .setOutsideTouchable(isOutsideFocus)
                .setFocusable(isOutsideFocus)
                .build(context)
                .showCenterPop(anchorView);
    }

    /**
     * Width is always MATCH_PARENT, and isMatchParent only switches the height. For example, true
     * gives full width and full height, and false gives full width with content height. As in
     * showCenterPopupOutsideFocusable, isOutsideFocus sets outside touch and focus together.
     */
    public static void showCenterPopupSized(Context context, View anchorView, int layoutId, CommonPopWindow.ViewClickListener listener, boolean isDarkEnable, boolean isOutsideFocus, boolean isMatchParent){
        CommonPopWindow.newBuilder()
                .setView(layoutId)
                .setAnimationStyle(R.style.pop_animation)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, isMatchParent?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(listener)
                .setBackgroundDarkEnable(isDarkEnable)
                .setBackgroundAlpha(0.7f)
                .setOutsideTouchable(isOutsideFocus)
                .setFocusable(isOutsideFocus)
                .build(context)
                .showCenterPop(anchorView);
    }

}
