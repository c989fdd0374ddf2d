/*
 * Contract for a loading overlay: show or hide it, switch to network-error, timeout or no-data
 * images, and report its options and context.
 */
package com.fenrotix.Axutil.interfaces;

import android.content.Context;

public interface CommonLoadingAble {
    public void show();

    public void RemoveView();

    public void onClickNetWork();

    public boolean isTransparent();

    public void showBrokenNetworkDrawable();

    public void showOverTimeDrawable();

    public void showNoDataDrawable();

    public boolean isCircleShow();

    public Context getContext();

}
