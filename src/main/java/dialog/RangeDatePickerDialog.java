/*
 * Opens a date-range picker from a context and delivers the chosen range as two day/month/year
 * strings to a RangeSelectedListener. Building the object is what starts it.
 */
package dialog;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

public final class RangeDatePickerDialog {
    public Context context;
    public RangeSelectedListener listener;
    public MaterialDatePicker<Pair<Long, Long>> rangePicker;
    public interface RangeSelectedListener {
        void onRangeSelected(String startDate, String endDate);
    }


    public RangeDatePickerDialog(Context context, RangeSelectedListener listener) {
        this.context = context;
        this.listener = listener;

        // A null context or a destroyed Activity means no picker is posted; the cast requires an
        // Activity.
        if (context != null) {
            if (!( ((Activity) context).isDestroyed())) {
                ((Activity) this.context).runOnUiThread(new RangeDatePickerShower(this));
            }
        }
    }

}
