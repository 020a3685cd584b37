package app.fragments;

import android.content.Context;

import com.journeyapps.barcodescanner.ScanOptions;
import com.m23.kuotaku.activity.CaptureActivity;

import app.payment.VoucherSelectionListener;

/**
 * Starts the camera scan for the unit tab's focused row; the result comes back to the fragment's
 * scanLauncher callback.
 */
public final class VoucherScanHandler implements VoucherSelectionListener {
    public final VoucherUnitFragment fragment;

    public VoucherScanHandler(VoucherUnitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLaunchScan(Context context) {
        ScanOptions options = new ScanOptions();
        options.setBeepEnabled(false);
        options.setPrompt(" ");
        options.setCaptureActivity(CaptureActivity.class);
        fragment.scanLauncher.launch(options);
    }
}
