package com.mm.applock.cmview;

import java.util.List;

/** Told by LockPatternView as the finger draws a pattern. */
public interface OnPatternListener {
    void onPatternStart();

    void onPatternCellAdded(List<Cell> pattern);

    void onPatternDetected(List<Cell> pattern);
}
