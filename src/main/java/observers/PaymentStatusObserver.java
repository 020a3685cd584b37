/*
 * Observes PaymentDetailModel updates for PaymentDetailActivity. Each non-null payment refreshes
 * the data-bound summary, rebuilds the payment-detail area from the detail's concrete type, and
 * restarts the expiry countdown. The countdown timer is kept in the activity's view model, so each
 * update cancels the previous timer before starting another. The parsed expiry is compared with
 * the device clock.
 */
package observers;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.PaymentDetailActivity;
import com.m23.kuotaku.models.objects.PaymentDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.BaseDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.MandiriDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.PermataDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.QrisDetailModel;
import com.m23.kuotaku.models.objects.paymentdetails.StandardBankDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Updates PaymentDetailActivity when a payment is loaded: rebinds the summary, shows where to pay
 * (account, bill code, virtual account or QR code, by the method) and restarts the countdown to
 * the expiry.
 */
public final class PaymentStatusObserver implements Observer<PaymentDetailModel> {
    public final PaymentDetailActivity activity;

    public PaymentStatusObserver(PaymentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(PaymentDetailModel payment) {
        // A null value leaves the screen as it was.
        if (payment == null) {
            return;
        }
        // executePendingBindings applies the refreshed bindings at once instead of on the next
        // frame, so the summary is current before the detail and countdown are redrawn.
        activity.binding.invalidateAll();
        activity.binding.executePendingBindings();
        showDetail(payment.getDetail());
        startCountdown(payment.getExpire());
    }

    public void showDetail(BaseDetailModel detail) {
        // The old rows are cleared first so repeated updates replace the detail instead of
        // stacking it.
        activity.detailContainer.removeAllViews();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        activity.detailContainer.addView(rows);
        // The chain is matched by concrete type. A null detail or any other type leaves only an
        // empty LinearLayout in the container.
        if (detail instanceof StandardBankDetailModel) {
            StandardBankDetailModel bank = (StandardBankDetailModel) detail;
            addRow(rows, activity.getString(R.string.bank), bank.getBank());
            addRow(rows, activity.getString(R.string.nomor_rekening), bank.getNorek());
            addRow(rows, activity.getString(R.string.atas_nama), bank.getAtasnama());
        } else if (detail instanceof MandiriDetailModel) {
            MandiriDetailModel mandiri = (MandiriDetailModel) detail;
            addRow(rows, activity.getString(R.string.kode_perusahaan), mandiri.getBiller_code());
            addRow(rows, activity.getString(R.string.kode_bayar), mandiri.getBill_key());
        } else if (detail instanceof PermataDetailModel) {
            addRow(rows, activity.getString(R.string.nomor_virtual_account), ((PermataDetailModel) detail).getVa_number());
        } else if (detail instanceof QrisDetailModel) {
            ImageView qrImage = new ImageView(activity);
            // The one dimension is used for both width and height, so the QR image is square.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.qris_size);
            rows.addView(qrImage, new LinearLayout.LayoutParams(size, size));
            Glide.with(activity).load(((QrisDetailModel) detail).getQr_url()).into(qrImage);
        }
    }

    public void addRow(LinearLayout rows, String label, String value) {
        // The row is inflated with rows as parent but not attached, so its layout params fit a
        // LinearLayout. It is then added explicitly.
        View row = LayoutInflater.from(activity).inflate(R.layout.list_payment_detail_row, rows, false);
        ((TextView) row.findViewById(R.id.text_label)).setText(label);
        ((TextView) row.findViewById(R.id.text_value)).setText(value);
        rows.addView(row);
    }

    /**
     * Counts down to the expiry ("yyyy-MM-dd HH:mm:ss") as hh:mm:ss; an expiry that cannot be read
     * shows no countdown.
     */
    public void startCountdown(String expire) {
        // Cancelling first keeps a single countdown running, even when payments arrive one after
        // another.
        if (activity.viewModel.countDownTimer != null) {
            activity.viewModel.countDownTimer.cancel();
        }
        final TextView countdownText = activity.binding.textCountdown;
        long remaining;
        try {
            // Locale.US fixes how the pattern is read. The date is parsed in the device's default
            // time zone and compared with the current time. For example, an expiry 90 minutes
            // ahead gives 5400000 ms remaining.
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expire);
            remaining = end.getTime() - System.currentTimeMillis();
        } catch (ParseException | NullPointerException e) {
            countdownText.setText("");
            return;
        }
        // A past expiry shows 00:00:00 and starts no timer, because remaining is clamped for
        // display and then checked.
        countdownText.setText(formatRemaining(Math.max(remaining, 0)));
        if (remaining <= 0) {
            return;
        }
        // The timer ticks every second, and each tick receives the milliseconds still left.
        activity.viewModel.countDownTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(formatRemaining(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The last tick can come up to a second before zero, so onFinish sets 00:00:00
                // explicitly.
                countdownText.setText(formatRemaining(0));
            }
        }.start();
    }

    public static String formatRemaining(long millis) {
        // Integer division drops partial seconds. For example, 3725000 ms gives 3725 s and
        // "01:02:05". Hours are not wrapped, so 100 hours prints "100:00:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
