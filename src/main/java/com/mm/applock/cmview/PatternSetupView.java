/*
 * Turns LockPatternView's finished drawings into a two-step setup: the first drawing is stored as
 * its digit string and the next one is compared with it. The setup listener must be set before the
 * first touch, as every callback goes straight to it.
 */
package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A LockPatternView for choosing a pattern: the first drawing needs 4 cells or more, the second
 * must match it. A failed confirmation starts again from the first drawing.
 */
public class PatternSetupView extends LockPatternView {
    private PatternSetupListener setupListener;
    /**
     * Digit string of the accepted first drawing, or null while waiting for one.
     */
    private String firstPattern;

    public PatternSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {
                setupListener.onPatternDrawing();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                patternDrawn(pattern);
            }
        });
    }

    /** A pattern is never chosen blind. */
    @Override
    protected boolean isPathVisible() {
        return true;
    }

    public void setPatternSetupListener(PatternSetupListener listener) {
        setupListener = listener;
    }

    private void patternDrawn(List<Cell> cells) {
        String pattern = patternToString(cells);
        // Each finished drawing is reported as a string before it is judged.
        setupListener.onPatternChanged(pattern);
        if (firstPattern == null) {
            // The count includes middle dots added automatically, so a straight line across three
            // dots counts three and is still too short.
            if (cells.size() >= 4) {
                firstPattern = pattern;
                // Clears the grid so the confirmation starts on an empty one.
                clearPattern();
                setupListener.onFirstPatternDrawn(true);
            } else {
                setDisplayMode(DisplayMode.Wrong);
                setupListener.onFirstPatternDrawn(false);
            }
        } else if (pattern.equals(firstPattern)) {
            setupListener.onConfirmPatternDrawn(true);
        } else {
            // A mismatch drops the first pattern, so the next drawing is taken as a new first one.
            firstPattern = null;
            setDisplayMode(DisplayMode.Wrong);
            setupListener.onConfirmPatternDrawn(false);
        }
    }
}
