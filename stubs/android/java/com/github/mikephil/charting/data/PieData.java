// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (v3.1.x), which no
// registry here serves. Only the members the net-usage screens call.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
