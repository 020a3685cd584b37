package app.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.Calendar;

/**
 * Dasar tab riwayat dengan kartu filter tanggal (hari ini, 7 hari, 30 hari, pilih tanggal).
 */
public class DateFilterFragment extends Fragment {
    public Context context;
    public TextView dateText;
    public MaterialCardView todayCard, weekCard, monthCard, pickDateCard, totalCard;
    public TextView totalText, countText;
    /**
     * The callback of the latest history request; an answer to any earlier one is dropped.
     */
    public Object pending;

    /**
     * The context is stored before the superclass call because bindViews and each subclass's view
     * setup read it. It must be set before either of them runs.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Call this only after the context is stored, since the theme color reads it. The view fields
     * stay null until this runs.
     */
    public void bindViews(View v) {
        todayCard = v.findViewById(R.id.hariini_card);
        weekCard = v.findViewById(R.id.hari7_card);
        monthCard = v.findViewById(R.id.hari30_card);
        pickDateCard = v.findViewById(R.id.pilihtanggal_card);
        dateText = v.findViewById(R.id.text_totalhistory_tanggal);
        totalText = v.findViewById(R.id.text_totalhistory_total);
        countText = v.findViewById(R.id.text_totalhistory_jumlah);
        totalCard = v.findViewById(R.id.include4);
        ThemeColors.applyTextColor(context, totalText);
    }

    /** Tanggal (d/M/yyyy) sekian hari sebelum hari ini. */
    public static String dateDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        // Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded. add() rolls back
        // across months and years, so 7 days before the 3rd lands late in the previous month. A
        // days value of 0 gives today.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }
}
