package com.fenrotix.Axutil.utils;

/**
 * Loading style choice; the constants here carry no behaviour themselves.
 */
public enum  EnumLoad {

    ORDINARY,//普通菊花加载
    BLACK    //大菊花加载

}
