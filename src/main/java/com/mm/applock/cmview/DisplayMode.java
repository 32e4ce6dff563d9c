package com.mm.applock.cmview;

/** How LockPatternView draws the current pattern. */
public enum DisplayMode {
    Correct,
    Wrong
}
