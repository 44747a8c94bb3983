/*
 * Shows the about text with the app's version filled in. Back starts MainActivity again and hands
 * on the "input" extra it was started with, so the amount typed on the main screen survives the
 * trip.
 */
package com.peltetra.cuentacheques;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen: what the app does and its version. Back returns to the main screen with the
 * amount it was given as "input".
 */
public class AcercaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca);

        // Stays empty if the lookup throws, so the text then shows no version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package.
        }
        TextView txt_acerca = findViewById(R.id.txt_acerca);
        txt_acerca.setText(getString(R.string.acerca_texto, version));
    }

    @Override
    public void onBackPressed() {
        Intent main = new Intent(AcercaActivity.this, MainActivity.class);
        Bundle extras = getIntent().getExtras();
        // No extras and no "input" key both give an empty amount rather than null.
        main.putExtra("input", extras == null ? "" : extras.getString("input", ""));
        startActivity(main);
        // Finishing drops this screen, so back on the main screen does not return here.
        finish();
    }
}
