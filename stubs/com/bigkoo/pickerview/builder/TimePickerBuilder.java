/*
 * Passes its options unchecked to TimePickerView at build(). The year bounds come only from
 * setRangDate, so showing years without a range makes build() throw, where the library falls back
 * to its default years.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerBuilder (com.contrarywind:Android-PickerView, not
 * served): the options the app sets on a date picker, then build().
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    /** Which columns show: year, month, day, hours, minutes, seconds. */
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};
    private String title = "";
    private boolean dialog;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Shows the picker as a dialog in the middle of the screen rather than at its bottom. */
    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, labels, title, dialog, startDate, endDate, date);
    }
}
