package com.dalnevo.melreto.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.c_2;

/**
 * Opens MelreTo with a fresh intent. Nothing from the incoming intent's data or extras is passed
 * on.
 */
public class EHDeepLinkHandler extends c_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned string is discarded.
        toString();
        Intent intent = new Intent(getApplicationContext(), MelreTo.class);
        startActivity(intent);
    }
}
