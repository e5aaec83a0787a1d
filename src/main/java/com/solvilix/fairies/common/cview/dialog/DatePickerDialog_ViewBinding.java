/*
 * Connects DatePickerDialog's annotated fields and click methods to views in the inflated root. It
 * finds the two buttons and the picker by id, stores them in the dialog's package-visible fields,
 * and wires each button to its handler through a debouncing listener. unbind undoes this once by
 * clearing the fields and detaching both listeners.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class DatePickerDialog_ViewBinding implements Unbinder {
  private DatePickerDialog target;

  private View negativeView;

  private View positiveView;

  @UiThread
  public DatePickerDialog_ViewBinding(final DatePickerDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using this description, if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.hv, "field 'mBtnNegative' and method 'onNegativeClicked'");
    target.mBtnNegative = view;
    negativeView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap can't run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.hw, "field 'mBtnPositive' and method 'onPositiveClicked'");
    target.mBtnPositive = view;
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClicked();
      }
    });
    // This also checks that the found view is a DatePicker.
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.hu, "field 'mDatePicker'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerDialog target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNegative = null;
    target.mBtnPositive = null;
    target.mDatePicker = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
