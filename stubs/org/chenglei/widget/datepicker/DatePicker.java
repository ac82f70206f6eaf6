// Stand-in for the chenglei DatePicker widget (org.chenglei.widget.datepicker.DatePicker), a
// JitPack library no registry here serves. It wraps the platform spinner DatePicker and keeps the
// chosen date; getMonth is 1-based like the library's. The style setters keep their values (the
// platform picker has no such styles), except setBackground, which colours the widget.
package org.chenglei.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final android.widget.DatePicker picker;
    private int year;
    private int month;
    private int dayOfMonth;
    private float textSize;
    private int rowNumber;
    private int flagTextColor;
    private int textColor;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context);
        picker.setCalendarViewShown(false);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.init(year, month - 1, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
                setDate(y, m, d);
            }
        });
    }

    private void setDate(int y, int zeroBasedMonth, int d) {
        year = y;
        month = zeroBasedMonth + 1;
        dayOfMonth = d;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public DatePicker setTextSize(float textSizePx) {
        textSize = textSizePx;
        return this;
    }

    public DatePicker setRowNumber(int rows) {
        rowNumber = rows;
        return this;
    }

    public DatePicker setBackground(int color) {
        setBackgroundColor(color);
        return this;
    }

    public DatePicker setFlagTextColor(int color) {
        flagTextColor = color;
        return this;
    }

    public DatePicker setTextColor(int color) {
        textColor = color;
        return this;
    }
}
