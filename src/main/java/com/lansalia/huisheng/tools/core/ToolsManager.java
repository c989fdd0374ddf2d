/*
 * A lazily created, process-wide singleton that holds shared helpers. The nested holder class
 * builds the instance on the first getInstance call. The constructor then starts a thread that
 * fills emptyHolder, helper and blurUtil, so those three fields can still be null right after
 * getInstance returns.
 */
package com.lansalia.huisheng.tools.core;

public class ToolsManager {

    private static class SingletonHolder {
        private static final ToolsManager instance = new ToolsManager();
    }

    public IndexHolder indexHolder = new IndexHolder();
    public Holder emptyHolder;
    public AppOpsConstants opConstants = new AppOpsConstants();
    public ScreenInfo screenInfo = new ScreenInfo();
    public ToolHelper helper;
    public RenderBlur blurUtil;

    private ToolsManager() {
        initComponents();
    }

    public void initComponents() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                emptyHolder = new Holder();
                helper = new ToolHelper();
                blurUtil = new RenderBlur();
            }
        }).start();
    }

    public static ToolsManager getInstance() {
        return SingletonHolder.instance;
    }
}
