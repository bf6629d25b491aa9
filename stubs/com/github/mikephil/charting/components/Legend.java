/*
 * Stand-in for MPAndroidChart 2.x's Legend. The plain charts of this build draw no legend; the
 * switch is kept for the app, which turns it off.
 */
package com.github.mikephil.charting.components;

/**
 * This adds nothing to ComponentBase, unlike MPAndroidChart's Legend.
 */
public class Legend extends ComponentBase {
}
