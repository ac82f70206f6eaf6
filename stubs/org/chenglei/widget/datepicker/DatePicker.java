// Stand-in for the chenglei DatePicker widget (org.chenglei.widget.datepicker.DatePicker), a
// JitPack library no registry here serves. It wraps the platform spinner DatePicker and keeps the
// chosen date; getMonth is 1-based like the library's. The single-letter setters are the names the
// app calls (the library's published build is minified): i text size in px, g visible rows,
// d background colour, f flag text colour, h text colour.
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
    private int textSize;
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

    public void i(int textSizePx) {
        textSize = textSizePx;
    }

    public void g(int rows) {
        rowNumber = rows;
    }

    public void d(int color) {
        setBackgroundColor(color);
    }

    public void f(int color) {
        flagTextColor = color;
    }

    public void h(int color) {
        textColor = color;
    }
}
