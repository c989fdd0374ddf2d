/*
 * Field-less event; PicToVideoUIA.pic2VideoEvent receives it on the main thread.
 */
package com.lansalia.huisheng.produce.event;

public class PicToVideoEvent {

    public PicToVideoEvent() {
        super();
    }
}
