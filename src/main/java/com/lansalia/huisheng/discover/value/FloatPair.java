/*
 * Holds two floats and a boolean, all fixed at construction; getters expose only the two floats.
 */
package com.lansalia.huisheng.discover.value;

public class FloatPair {
    private float first;
    private float second;
    private boolean flag;

    public FloatPair(float first, float second, boolean flag) {
        this.second = second;
        this.first = first;
        this.flag = flag;
    }

    public float getFirst() {
        return first;
    }

    public float getSecond() {
        return second;
    }
}
