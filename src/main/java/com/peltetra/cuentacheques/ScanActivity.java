/*
 * Has no layout of its own. onCreate hands off to the ZXing scanner at once, and onActivityResult
 * takes the scanned text, picks out the last number as the amount, starts MainActivity with it and
 * finishes. When the text holds no number, a toast says so and MainActivity starts with no amount.
 */
package com.peltetra.cuentacheques;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a code with the camera and starts the main screen with the amount it holds as "input".
 */
public class ScanActivity extends AppCompatActivity {

    /**
     * Digits, optionally followed by one point or comma and more digits. A trailing separator with
     * no digits after it is left out of the match, so "5," gives "5".
     */
    private static final Pattern NUMERO = Pattern.compile("\\d+([.,]\\d+)?");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Null means the result is not the scanner's request, so it is passed up unchanged.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Intent main = new Intent(ScanActivity.this, MainActivity.class);
        // A cancelled scan has no contents and goes back without an amount.
        if (result.getContents() != null) {
            String importe = importe(result.getContents());
            if (importe != null) {
                main.putExtra("input", importe);
            } else {
                Toast.makeText(this, R.string.scan_sin_importe, Toast.LENGTH_LONG).show();
            }
        }
        startActivity(main);
        finish();
    }

    /**
     * The last number in the text, with a comma or a point before the decimals: "23,40" and
     * "...&importe=23.40" both give "23.40". Null when the text holds no number.
     */
    private static String importe(String texto) {
        Matcher matcher = NUMERO.matcher(texto);
        String importe = null;
        // Each find continues after the previous match, so the loop ends holding the last one:
        // "id=7&importe=12.5" gives "7" and then "12.5".
        while (matcher.find()) {
            importe = matcher.group().replace(',', '.');
        }
        return importe;
    }
}
