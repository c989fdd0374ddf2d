package com.lansalia.huisheng.librarymode;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;

/**
 * 蕙声图书库
 */

public class BookUIF extends BaseFragment {

    private static BookUIF instance;
    /**
     * Returns one shared instance and creates it on first call; a fragment reused this way cannot
     * be attached twice at once.
     */
    public static BookUIF getInstance() {
        if (instance == null) {
            instance = new BookUIF();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.book_uif;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
