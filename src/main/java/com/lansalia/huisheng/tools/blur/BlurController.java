package com.lansalia.huisheng.tools.blur;

import android.app.Activity;
import android.widget.ImageView;

import com.lansalia.huisheng.tools.core.RenderBlur;
import com.lansalia.huisheng.tools.core.ToolsManager;

/**
 * Applies a blur to an ImageView through the shared ToolsManager's RenderBlur instance.
 */
public class BlurController {

    private Activity activity;
    public ToolsManager tools;

    public BlurController(Activity activity) {
        this.activity = activity;
        tools = ToolsManager.getInstance();
    }

    public void applyBlur(ImageView targetView, float radius) {
        // blurUtil is assigned on a background thread in ToolsManager, so it may still be null
        // here; RenderBlur keeps no state, so a new one does the blur then.
        RenderBlur blur = tools.blurUtil != null ? tools.blurUtil : new RenderBlur();
        blur.blurImageView(activity, targetView, radius);// 执行模糊
    }
}
