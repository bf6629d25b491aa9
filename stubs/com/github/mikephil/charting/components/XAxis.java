/*
 * Stand-in for MPAndroidChart 2.x's XAxis: the labels along the bottom, one per x value, of which
 * labelsToSkip are left out between two drawn ones.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only BOTTOM is offered; MPAndroidChart's XAxisPosition also has TOP and BOTH_SIDED.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private int labelsToSkip;

    /** The x axis is drawn at the bottom, the one position there is. */
    public void setPosition(XAxisPosition position) {
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
