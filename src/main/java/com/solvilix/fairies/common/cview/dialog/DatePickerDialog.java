/*
 * Puts a platform DatePicker in an AlertDialog with its own positive and negative buttons, bound
 * through ButterKnife. The constructor inflates the layout, binds the views, restyles the picker's
 * inner number pickers by reflection, and then sets the start date. Using the positive button
 * passes the year, zero-based month and day to the OnDateSetListener. The chosen date is also
 * saved to the instance-state Bundle and restored from it.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    @BindView(R.id.hu) DatePicker mDatePicker;
    @BindView(R.id.hv) View mBtnNegative;
    @BindView(R.id.hw) View mBtnPositive;

    private OnDateSetListener listener;

    public DatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int day) {
        super(context, R.style.f0);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ba, null);
        setView(rootView);
        // Any negative part means "use today" and replaces all three values, so (year, -1, day)
        // gives today's full date, not just today's month.
        if (year < 0 || month < 0 || day < 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // Binding must come before setupPickers and init, which both read mDatePicker.
        ButterKnife.bind(this, rootView);

        setupPickers();

        // Passing this as the listener sends each user edit to onDateChanged.
        mDatePicker.init(year, month, day, this);
        this.listener = listener;
    }

    private void setupPickers() {
        // Recolor the pickers' dividers and block focus on their input fields
            Resources system = Resources.getSystem();
            // The day, month and year spinners are found by framework id names. If a lookup finds
            // no view it yields null, which setDividerColor and the focus calls below both skip.
            int dayId = system.getIdentifier("day", "id", "android");
            int monthId = system.getIdentifier("month", "id", "android");
            int yearId = system.getIdentifier("year", "id", "android");
            NumberPicker dayPicker = (NumberPicker) mDatePicker.findViewById(dayId);
            NumberPicker monthPicker = (NumberPicker) mDatePicker.findViewById(monthId);
            NumberPicker yearPicker = (NumberPicker) mDatePicker.findViewById(yearId);
            setDividerColor(dayPicker);
            setDividerColor(monthPicker);
            setDividerColor(yearPicker);
            // Blocking descendant focus keeps each spinner's text field from taking focus.
            if (dayPicker != null) dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (monthPicker != null) monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (yearPicker != null) yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Swaps the private mSelectionDivider drawable for a ColorDrawable of R.color.ba. Any
     * reflection failure is printed and ignored, which leaves the default divider.
     */
    private static void setDividerColor(NumberPicker picker) {
        if (picker == null) {
            return;
        }
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(R.color.ba));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int month, int dayOfMonth) {
        // Re-initialises the picker with the date it just reported and keeps this dialog as its
        // listener.
        mDatePicker.init(year, month, dayOfMonth, this);
    }

    @OnClick(R.id.hw)
    void onPositiveClicked() {
        // Clearing focus first commits any value still being edited, so the getters below read the
        // final date.
        mDatePicker.clearFocus();
        if (listener != null) {
            listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth());
        }
        // This uses dismiss, not cancel, so a cancel listener fires only for the negative button.
        dismiss();
    }

    @OnClick(R.id.hv)
    void onNegativeClicked() {
        cancel();
    }

    @NonNull
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    @NonNull
    @Override public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The keys must match the ones onRestoreInstanceState reads.
        state.putInt("year", mDatePicker.getYear());
        state.putInt("month", mDatePicker.getMonth());
        state.putInt("day", mDatePicker.getDayOfMonth());
        return state;
    }

    @Override public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        // Restoring through init also reattaches this dialog as the change listener.
        mDatePicker.init(year, month, day, this);
    }
}
