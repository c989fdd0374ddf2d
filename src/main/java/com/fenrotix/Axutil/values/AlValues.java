/*
 * Holds a shared sign name; SIGN is public and non-final, so any code can reassign it.
 */
package com.fenrotix.Axutil.values;

public class AlValues {

    public static String SIGN = "NetSign";
}
