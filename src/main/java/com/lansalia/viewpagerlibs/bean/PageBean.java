package com.lansalia.viewpagerlibs.bean;

import android.view.View;

import java.util.List;

/**
 * What NormalIndicator.populate needs: the pages (one dot each) and an optional view that fades in on the last page.
 */
public class PageBean {
    /**
     * Any element type will do; the pages count, one dot each.
     */
    public List<?> datas;
    public View openview;
}
