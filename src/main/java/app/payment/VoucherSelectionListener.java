package app.payment;

import android.content.Context;

/**
 * Asked by a voucher number row to scan its number with the camera.
 */
public interface VoucherSelectionListener {
    void onLaunchScan(Context context);
}
