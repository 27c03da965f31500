/* Stand-in for the range seek bar's listener (com.crystal.crystalrangeseekbar, not served here). */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
