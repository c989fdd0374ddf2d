/*
 * Holds one on/off flag, fixed at construction and read through isEnabled.
 */
package com.lansalia.huisheng.jpush.payload;

public class PushSwitch {

    private boolean enabled;

    public PushSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

}
