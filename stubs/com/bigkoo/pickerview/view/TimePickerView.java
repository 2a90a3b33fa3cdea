/*
 * Builds the dialog in the constructor. On confirm, the wheels are written into a copy of the
 * builder's date, so hidden columns keep that date's values.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView, not
 * served): a dialog with one wheel per column the builder's type shows, starting at its date,
 * years within its range, and a confirm button that hands the picked date, kept within the range,
 * to the listener.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          String title, boolean isDialog, Calendar startDate, Calendar endDate, Calendar date) {
        Calendar picked = (Calendar) date.clone();
        List<NumberPicker> wheels = new ArrayList<>();
        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            int field = FIELDS[i];
            int shift = offset(field);
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(field == Calendar.YEAR ? startDate.get(field) : picked.getActualMinimum(field) + shift);
            // Days always run to 31, Calendar's maximum for any month, and the lenient Calendar
            // moves 31 February into March; the library fits the day wheel to the month.
            wheel.setMaxValue(field == Calendar.YEAR ? endDate.get(field) : picked.getMaximum(field) + shift);
            wheel.setValue(picked.get(field) + shift);
            String label = labels[i];
            wheel.setFormatter(value -> value + label);
            wheel.setTag(field);
            wheels.add(wheel);
            columns.addView(wheel);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText("确定");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(columns);
        root.addView(confirm);
        dialog = new Dialog(context);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        confirm.setOnClickListener(v -> {
            for (NumberPicker wheel : wheels) {
                int field = (Integer) wheel.getTag();
                picked.set(field, wheel.getValue() - offset(field));
            }
            Calendar chosen = picked.before(startDate) ? startDate : picked.after(endDate) ? endDate : picked;
            dialog.dismiss();
            listener.onTimeSelect(chosen.getTime(), v);
        });
    }

    /** A Calendar counts months from 0, the wheel from 1. */
    private static int offset(int field) {
        return field == Calendar.MONTH ? 1 : 0;
    }

    public void show() {
        dialog.show();
    }
}
