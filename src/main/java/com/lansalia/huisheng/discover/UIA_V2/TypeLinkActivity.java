/*
 * Activity whose BaseActivity hooks are all empty: getLayoutId returns 0 and it sets up no views,
 * data or listeners.
 */
package com.lansalia.huisheng.discover.UIA_V2;

import com.lansalia.huisheng.base.BaseActivity;

public class TypeLinkActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }


}
