package com.m23.kuotaku.activity;

import android.os.Bundle;

import com.m23.kuotaku.R;

/**
 * Sets only the activity_scan_qrcode layout and holds no logic of its own.
 */
public class ScanQrcodeActivity extends f.d_2 {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
    }
}
