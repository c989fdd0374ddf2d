package com.lansalia.huisheng.discover.value;

/**
 * Empty class with no fields, constructors or methods of its own.
 */
public class Sentinel {
}
