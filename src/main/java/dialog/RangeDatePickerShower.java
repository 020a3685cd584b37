/*
 * Builds the Material date-range picker on the UI thread and keeps it in the shared
 * RangeDatePickerDialog. When the positive button is pressed, both ends of the selection are
 * turned into text and passed to the dialog's listener.
 */
package dialog;

import android.app.Activity;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.Calendar;
import java.util.TimeZone;

public final class RangeDatePickerShower implements Runnable
{
    public final RangeDatePickerDialog dialog;

    public RangeDatePickerShower(RangeDatePickerDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void run() {
        // The title and theme are fixed; no start selection or bounds are set.
        MaterialDatePicker<Pair<Long, Long>> rangePicker = MaterialDatePicker.Builder.dateRangePicker().setTheme(R.style.RangeDatePicker).setTitleText("Pilih Jangka Waktu").build();

        dialog.rangePicker = rangePicker;
        // The selection's first day is formatted as the startDate argument and its second
        // as the endDate argument.
        MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> positiveListener = new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public final void onPositiveButtonClick(Pair<Long, Long> selection) {
                try
                {
                    String startDate, endDate;


                    // Range picker selections are UTC-midnight milliseconds, so reading them in
                    // UTC keeps the day from shifting in time zones behind UTC.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(selection.first);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar months start at 0, so MONTH 0 becomes 1; day 5 of MONTH 0 is then
                    // written "5/1/" followed by the year.
                    int mMonth = calendar.get(Calendar.MONTH) + 1;
                    int mYear = calendar.get(Calendar.YEAR);


                    // Day and month are not zero-padded, so the text ranges from 1/1/ up to 31/12/
                    // before the year.
                    startDate = String.valueOf(mDay) + "/" + mMonth+"/"+mYear;


                    calendar.setTimeInMillis(selection.second);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    mMonth = calendar.get(Calendar.MONTH) + 1;
                    mYear = calendar.get(Calendar.YEAR);

                    endDate = String.valueOf(mDay) + "/" + mMonth+"/"+mYear;

                    dialog.listener.onRangeSelected(startDate, endDate);
                } catch (Exception e) {
                    // Any exception, including one thrown by the listener, is reported rather than
                    // passed back to the picker.
                    ErrorReporter.reportError(dialog.context, "RangeDatePickerDialog onOK()", e);
                }
            }
        };
        rangePicker.addOnPositiveButtonClickListener(positiveListener);

        // The picker is shown only for a non-null context whose Activity is not destroyed. The
        // cast below requires the context to be a FragmentActivity.
        if (dialog.context != null) {
            if (!( ((Activity) dialog.context).isDestroyed())) {
                dialog.rangePicker.show(((FragmentActivity) dialog.context).getSupportFragmentManager(), "DATE_PICKER");
            }
        }
    }

}
