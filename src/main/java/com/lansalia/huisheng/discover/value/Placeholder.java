/*
 * Declares no fields, constructors or methods; an empty class.
 */
package com.lansalia.huisheng.discover.value;

public class Placeholder {
}
