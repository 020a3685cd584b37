/*
 * Shows the activity_komisi layout and nothing else; no views are looked up and no data is loaded.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import com.m23.kuotaku.R;

public class KomisiActivity extends AppCompatActivity {
    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_komisi);
    }
}
