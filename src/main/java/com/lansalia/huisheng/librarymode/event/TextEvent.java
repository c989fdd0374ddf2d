/*
 * Event object holding one text string that is set only in the constructor.
 */
package com.lansalia.huisheng.librarymode.event;

public class TextEvent {
    private String text;
    public TextEvent(String text){
        this.text=text;
    }
    public String getText() {
        return text;
    }
}
