/*
 * A bare activity that removes the placeholder view, shows the discover_recommend_item layout with
 * the black-and-white status bar style, and loads no data and sets no listeners.
 */
package com.lansalia.huisheng.discover.UIA;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;

public class Test extends BaseActivity {
    @Override
    public int getLayoutId() {
        removePlaceholderView();

        return R.layout.discover_recommend_item;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }
}
