// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry (v3.1.x), which no
// registry here serves. Only the members the net-usage screens call.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float mValue;
    private final Object mData;

    public PieEntry(float value, Object data) {
        mValue = value;
        mData = data;
    }

    public float getValue() {
        return mValue;
    }
}
