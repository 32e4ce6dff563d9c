package com.mm.applock.cmview;

/** Told by PatternSetupView as a new pattern is drawn and then drawn again to confirm it. */
public interface PatternSetupListener {
    void onPatternDrawing();

    void onFirstPatternDrawn(boolean correct);

    void onConfirmPatternDrawn(boolean correct);

    void onPatternChanged(String pattern);
}
