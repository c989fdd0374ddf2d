package com.lansalia.huisheng.mine.event;

import com.lansalia.huisheng.login.bean.LoginBean;

/**
 * Carries the user's profile after it was loaded or edited.
 */
public class UserLoginEvent {
    private LoginBean loginBean;

    /**
     * Keeps the given bean itself, not a copy, so later edits to it show through.
     */
    public UserLoginEvent(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }
}
