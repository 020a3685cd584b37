package dialog;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.material.datepicker.e0_2;
import com.google.android.material.datepicker.i0_2;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.Calendar;

/**
 * Runs on the UI thread, posted by RangeDatePickerDialog. It builds the range picker, stores it on
 * the dialog, registers the OK listener and shows the picker.
 */
public final class RangeDatePickerShower implements Runnable
{
    public final RangeDatePickerDialog dialog;

    public RangeDatePickerShower(RangeDatePickerDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void run() {
        e0_2 dateSelector = new e0_2();

        RangeDatePickerDialog pickerDialog = dialog;
        com.google.android.material.datepicker.a_2 constraintsBuilderRange = new com.google.android.material.datepicker.a_2.b_2().a();
        // This branch runs only while f is still null; a value already in f is kept as it is.
        if (constraintsBuilderRange.f == null) {
            long startItem = constraintsBuilderRange.c.h;
            long endItem = constraintsBuilderRange.d.h;
            long selectedDay;
            // The fallback branch is taken when k() is empty or its first element lies outside
            // [startItem, endItem]; otherwise f is built from that first element.
            if (dateSelector.k().isEmpty() || (selectedDay = (Long) dateSelector.k().iterator().next()) < startItem || selectedDay > endItem) {
                int pickerConstant = com.google.android.material.datepicker.s_2.D0;
                Calendar todayCalendar = i0_2.f();
                // Calendar field 5 is DAY_OF_MONTH, so this moves the calendar to the first day of
                // the current month.
                todayCalendar.set(5, 1);
                Calendar current = i0_2.d(todayCalendar);
                int month = current.get(2);
                int year = current.get(1);
                int daysOfWeekCount = current.getMaximum(7);
                int daysInMonth = current.getActualMaximum(5);
                long smallestMonth = current.getTimeInMillis();
                // The first of the month is used only when it lies inside [startItem, endItem];
                // otherwise startItem is used.
                long selectedItem = startItem <= smallestMonth && smallestMonth <= endItem ? smallestMonth : startItem;
                constraintsBuilderRange.f = com.google.android.material.datepicker.w_2.q(selectedItem);
            } else {
                constraintsBuilderRange.f = com.google.android.material.datepicker.w_2.q(selectedDay);
            }
        }
        com.google.android.material.datepicker.a_2 calendarConstraints = constraintsBuilderRange;
        com.google.android.material.datepicker.s_2 rangePicker = new com.google.android.material.datepicker.s_2<>();

        Bundle args = new Bundle();
        args.putInt("OVERRIDE_THEME_RES_ID", R.style.RangeDatePicker);
        args.putParcelable("DATE_SELECTOR_KEY", dateSelector);
        args.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints);
        args.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_range_header_title);
        args.putCharSequence("TITLE_TEXT_KEY", "Pilih Jangka Waktu");
        args.putInt("INPUT_MODE_KEY", 0);

        rangePicker.c0(args);
        // The picker is stored on the dialog before it is read back, so the listener and the later
        // m0 call use the same instance.
        pickerDialog.rangePicker = rangePicker;
        rangePicker = dialog.rangePicker;
        // The selection is cast to l0.c_2. Its a is formatted as the startDate argument and its b
        // as the endDate argument.
        com.google.android.material.datepicker.u_2 positiveListener = new com.google.android.material.datepicker.u_2() {
            @Override
            public final void a(Object selection) {
                try
                {
                    l0.c_2 selected = (l0.c_2) selection;

                    String dateFormat, selectedFormat;


                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((Long) selected.a);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, hence +1. There is no zero padding, so day 5
                    // of month index 2 gives "5/3/" followed by the year.
                    int mMonth = calendar.get(Calendar.MONTH) + 1;
                    int mYear = calendar.get(Calendar.YEAR);


                    dateFormat = String.valueOf(mDay) + "/" + mMonth+"/"+mYear;


                    calendar.setTimeInMillis((Long) selected.b);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    mMonth = calendar.get(Calendar.MONTH) + 1;
                    mYear = calendar.get(Calendar.YEAR);

                    selectedFormat = String.valueOf(mDay) + "/" + mMonth+"/"+mYear;

                    RangeDatePickerShower.this.dialog.listener.onRangeSelected(dateFormat, selectedFormat);
                } catch (Exception e) {
                    ErrorReporter.reportError(dialog.context, "RangeDatePickerDialog onOK()", e);
                }
            }
        };
        rangePicker.m0_3.add(positiveListener);

        // The picker is shown only for a non-null context whose Activity is not destroyed. The
        // cast below requires the context to be an androidx.fragment.app.t.
        if (dialog.context != null) {
            if (!( ((Activity) dialog.context).isDestroyed())) {
                dialog.rangePicker.m0(((androidx.fragment.app.t) dialog.context).S(), "DATE_PICKER");
            }
        }
    }

}
