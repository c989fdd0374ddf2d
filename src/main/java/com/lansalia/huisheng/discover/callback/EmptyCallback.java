/*
 * Declares no methods; implementing it adds no behavior to a class.
 */
package com.lansalia.huisheng.discover.callback;

public interface EmptyCallback {
}
