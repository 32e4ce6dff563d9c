/*
 * Tracks one touch gesture over a square 3x3 grid and hit-tests each point of the gesture, batched
 * history points included, against circular dot areas. Each newly reached cell goes through
 * addCell, which also inserts a dot skipped by a straight jump, vibrates, and reports a copy of
 * the pattern. The pattern list and the drawn matrix change together and are reset together by
 * clearPattern, which every new press calls. onDraw reads the same state plus the last touch point
 * to draw the links, the line to the finger and the dots.
 */
package com.mm.applock.cmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger that goes down, moves and comes up links the dots it passes (each
 * once) and reports the pattern to the OnPatternListener. Wrong mode draws it in the error colour.
 * The settings' "pattern visible" switch hides the drawing, and "vibration" buzzes on each dot.
 */
public class LockPatternView extends View {
    protected OnPatternListener onPatternListener;
    /**
     * Cells in the order they were linked. The drawn matrix marks the same cells by row and
     * column, so no cell is added twice.
     */
    protected final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress = false;
    /**
     * Finger position while a gesture is in progress, or -1 when there is none, which stops
     * onDraw's line to the finger.
     */
    private float touchX = -1;
    private float touchY = -1;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawn[row][column] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /** Whether the path and its dots show while drawn; the pickers override it to always show. */
    protected boolean isPathVisible() {
        return AppLockManager.getInstance(getContext()).isPatternVisible();
    }

    /** Each cell as one digit, row * 3 + column, in drawing order. */
    public static String patternToString(List<Cell> pattern) {
        // Cells (0,0), (1,1), (2,2) give "048", and null gives an empty string.
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view to its smaller side, so a 600 by 400 measurement becomes 400 by 400.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    /** The cell whose dot area holds the point, or null. */
    private Cell hitCell(float x, float y) {
        // A touch counts when it is within a third of the smaller cell side of a dot centre. With
        // 100px cells that is about 33px, well beyond the drawn dot of 100/8 = 12.5px.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A straight jump over a middle dot links that dot too.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Only a step of 0 or 2 in both directions has a middle cell. (0,0) to (0,2) adds
            // (0,1) and (0,0) to (2,2) adds (1,1), while (0,0) to (1,2) has a row step of 1 and
            // adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                // A middle dot linked earlier is not added again.
                if (!drawn[midRow][midColumn]) {
                    drawn[midRow][midColumn] = true;
                    pattern.add(Cell.of(midRow, midColumn));
                }
            }
        }
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        // The setting is read on each added cell, and each cell buzzes for 30 ms.
        if (AppLockManager.getInstance(getContext()).isVibrationEnabled()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
        if (onPatternListener != null) {
            // The listener gets a copy, so it can keep it while this view goes on changing its own
            // list.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    private void detectAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and cells already in the pattern are ignored.
        if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume touches.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from an empty pattern in Correct mode, dropping any
                // Wrong display left from the last try.
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                detectAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    // Moves arrive in batches. Checking each historical point keeps a fast swipe
                    // from skipping a dot that lies between two reported positions.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detectAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detectAt(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    detectAt(event.getX(), event.getY());
                    inProgress = false;
                    // A gesture that never reached a dot reports nothing on release.
                    if (!pattern.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without being reported.
                inProgress = false;
                clearPattern();
                break;
            default:
                // Any other action is left unhandled.
                return false;
        }
        touchX = inProgress ? event.getX() : -1;
        touchY = inProgress ? event.getY() : -1;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getResources().getColor(displayMode == DisplayMode.Wrong
                ? R.color.pattern_wrong : R.color.pattern_correct);
        float radius = Math.min(cellWidth(), cellHeight()) / 8;
        // Wrong mode always shows the path so the error can be seen, even when the setting hides
        // it.
        boolean visible = displayMode == DisplayMode.Wrong || isPathVisible();

        pathPaint.setColor(color);
        for (int i = 1; visible && i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
        }
        // The line to the finger is drawn only during a gesture, from the last linked dot.
        if (visible && inProgress && !pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Hidden or unlinked dots use the normal colour, so a hidden pattern leaves the
                // grid looking untouched.
                dotPaint.setColor(visible && drawn[row][column] ? color : getResources().getColor(R.color.pattern_normal));
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
