package com.lansalia.huisheng.login.bean;

/**
 * The answer of the version check; its data is a DataBean.
 */
public class CheckUpdateBean {

    /**
     * The newest version on the server; versionCode is a number in a string.
     */
    public static class DataBean {
        /**
         * Text, so compare as numbers: as strings "10" sorts before "9".
         */
        private String versionCode;

        public String getVersionCode() {
            return versionCode;
        }
    }
}
