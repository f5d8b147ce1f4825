package com.dalnevo.melreto.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens MelreTo with the incoming link as its data, then finishes.
 */
public class EHDeepLinkHandler extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned string is discarded.
        toString();
        Intent intent = new Intent(getApplicationContext(), MelreTo.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
