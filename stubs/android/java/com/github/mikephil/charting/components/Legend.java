// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (v3.1.x), which no
// registry here serves. Only the members the net-usage screens call.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
