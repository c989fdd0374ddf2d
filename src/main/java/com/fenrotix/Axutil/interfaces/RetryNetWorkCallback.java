/*
 * Callback that a loading overlay invokes when the user taps its error image to retry.
 */
package com.fenrotix.Axutil.interfaces;

public interface RetryNetWorkCallback {

   public void RetryNetWork();

}
