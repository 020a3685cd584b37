/*
 * Opens the QR-scan screen by inflating activity_scan_qrcode; this class adds no behaviour of its
 * own.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import com.m23.kuotaku.R;

public class ScanQrcodeActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
    }
}
