/*
 * Empty subclass of the zxing-android-embedded CaptureActivity, so scanning keeps the library's
 * default behaviour.
 */
package com.m23.kuotaku.activity;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
