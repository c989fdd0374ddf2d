package com.lansalia.huisheng.tools.core;

/**
 * Helper that ToolsManager creates alongside its other components; nothing calls into it.
 */
public class ToolHelper {
}
