/*
 * Shows one check box for each cheque value from 1 to 9, plus a rounding box and a limit box with
 * its number field, all filled from the extras. They are written to the "config" preferences only
 * when the save button is pressed. Save and back both start MainActivity again with the amount
 * that came in, then finish this screen.
 */
package com.peltetra.cuentacheques;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings: the enabled cheque values, rounding and the cheque limit. MainActivity hands the
 * current settings and the amount ("input") as extras and reads the settings back from the
 * "config" preferences when it starts again.
 */
public class ConfigActivity extends AppCompatActivity {

    /**
     * Index valor - 1 holds the box for the cheque of value valor. onCreate fills it and guardar
     * reads it, so guardar must not run first.
     */
    private final CheckBox[] cheques = new CheckBox[9];
    private CheckBox cb_redondeo;
    private CheckBox cb_limite;
    private EditText et_limite;
    private String input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // Order matters: ids[i] is the box for value i + 1.
        int[] ids = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6, R.id.cb_7,
                R.id.cb_8, R.id.cb_9};
        cb_redondeo = findViewById(R.id.cb_redondeo);
        cb_limite = findViewById(R.id.cb_limite);
        et_limite = findViewById(R.id.et_limite);

        // The first-start dialog passes only the values and "input", so rounding and the limit
        // start off and empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        for (int valor = 1; valor <= 9; valor++) {
            CheckBox cheque = findViewById(ids[valor - 1]);
            cheque.setText(getString(R.string.cheques_de, valor));
            // A missing key reads as false, so with no extras every value starts unchecked.
            cheque.setChecked(bundle.getBoolean("cheques" + valor));
            cheques[valor - 1] = cheque;
        }
        cb_redondeo.setChecked(bundle.getBoolean("redondeo"));
        cb_limite.setChecked(bundle.getBoolean("isLimite"));
        // A limit of 0 means none, so the field stays empty rather than showing 0.
        if (bundle.getInt("limite") != 0) {
            et_limite.setText(String.valueOf(bundle.getInt("limite")));
        }
        // Kept only to hand back unchanged, since nothing on this screen edits it.
        input = bundle.getString("input", "");

        Button btn_guardar = findViewById(R.id.btn_guardar);
        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // guardar runs before volver so the new settings are already in the preferences
                // when MainActivity starts and reads them.
                guardar();
                volver();
                // Called after finish(), so it sets the animation for leaving this screen.
                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
            }
        });
    }

    private void guardar() {
        SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        for (int valor = 1; valor <= 9; valor++) {
            editor.putBoolean("cheques" + valor, cheques[valor - 1].isChecked());
        }
        editor.putBoolean("redondeo", cb_redondeo.isChecked());
        // Box off or field empty: 0, which means no limit.
        String limite = et_limite.getText().toString();
        // For example, box on with "3" stores 3, box off with "3" stores 0, and box on with an
        // empty field stores 0.
        if (cb_limite.isChecked() && !limite.equals("")) {
            editor.putInt("limite", Integer.parseInt(limite));
        } else {
            editor.putInt("limite", 0);
        }
        // apply updates the in-memory preferences at once and writes to disk later.
        editor.apply();
    }

    private void volver() {
        Intent main = new Intent(ConfigActivity.this, MainActivity.class);
        main.putExtra("input", input);
        startActivity(main);
        finish();
    }

    /**
     * Back returns to the main screen with the amount and saves nothing.
     */
    @Override
    public void onBackPressed() {
        volver();
    }
}
