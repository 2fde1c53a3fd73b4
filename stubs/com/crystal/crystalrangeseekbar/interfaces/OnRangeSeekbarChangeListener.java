// Stand-in for Crystal Range Seekbar (com.crystal:crystalrangeseekbar), which no registry here
// serves: a plain bar that keeps the selected range, moved by dragging its ends.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
