/*
 * Splits an amount typed into et_input into counts of cheques worth 9 down to 1 and shows whatever
 * the cheques don't cover in txt_r. Only the values enabled in the "config" preferences are used,
 * and an optional cap limits the total number of cheques. A TextWatcher turns each edit into a
 * whole part (input) and a fractional part (resto), then calls calculator for a greedy split. When
 * the keyboard hides, the amount is normalised to two decimals and may be rounded up to the next
 * whole number. Per-value up and down buttons change one count by hand, mark that value in the ifN
 * flags and call re_calculator, which keeps the marked counts and re-splits the rest. The shared
 * isReset flag lets code rewrite the text without one watcher recalculation, and loadConfig must
 * run before any amount is set.
 */
package com.peltetra.cuentacheques;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltetra.cuentacheques.utils.DialogPrimeraVez;
import com.peltetra.cuentacheques.utils.KeyboardUtils;
import com.karan.churi.PermissionManager.PermissionManager;

import java.math.BigDecimal;

public class MainActivity extends AppCompatActivity implements DialogPrimeraVez.FinalizaPrimeraVezDialog {

    /**
     * Amount field and the only source of input and resto. Rewrites that must not trigger a split
     * are wrapped in isReset. The setText at the end of onCreate is not wrapped, so it does run
     * the split.
     */
    private EditText et_input;

    /**
     * Count shown for each value, 9 down to 1. These are state as well as display: the up handlers
     * and re_calculator read them back with Integer.parseInt, so their text must always parse as
     * an integer.
     */
    private TextView txt_9;
    private TextView txt_8;
    private TextView txt_7;
    private TextView txt_6;
    private TextView txt_5;
    private TextView txt_4;
    private TextView txt_3;
    private TextView txt_2;
    private TextView txt_1;

    /**
     * One increment and one decrement button per value. An up button is visible only while its
     * count can still grow within what the higher values leave. A down button is visible only
     * while its count is above zero.
     */
    private ImageButton nueve_up;
    private ImageButton nueve_down;
    private ImageButton ocho_up;
    private ImageButton ocho_down;
    private ImageButton siete_up;
    private ImageButton siete_down;
    private ImageButton seis_up;
    private ImageButton seis_down;
    private ImageButton cinco_up;
    private ImageButton cinco_down;
    private ImageButton cuatro_up;
    private ImageButton cuatro_down;
    private ImageButton tres_up;
    private ImageButton tres_down;
    private ImageButton dos_up;
    private ImageButton dos_down;
    private ImageButton uno_up;
    private ImageButton uno_down;

    /**
     * Round-up button. It appears only when the keyboard hides on an amount whose cents are
     * non-zero and were not rounded automatically.
     */
    private ImageButton btn_redondeo;

    /**
     * Remainder line: the whole units no cheque covered, followed by the cents taken from resto.
     */
    private TextView txt_r;

    /**
     * Banner that loadConfig shows when a non-zero cheque limit is stored.
     */
    private LinearLayout warning_limited;

    /**
     * One row per value. loadConfig removes (GONE) the rows whose chequesN flag is false.
     */
    private RelativeLayout ly_1;
    private RelativeLayout ly_2;
    private RelativeLayout ly_3;
    private RelativeLayout ly_4;
    private RelativeLayout ly_5;
    private RelativeLayout ly_6;
    private RelativeLayout ly_7;
    private RelativeLayout ly_8;
    private RelativeLayout ly_9;

    /**
     * Fractional part of the amount as BigDecimal text, such as "0", "0.3" or "0.34", or "0" after
     * a round-up. calculator and re_calculator read it to build the remainder text. It is null
     * until first assigned, so every caller sets it before calling them.
     */
    private String resto;

    /**
     * Whole part of the amount; both splits work on it, and the up handlers derive each count's
     * maximum from it.
     */
    private int input;
    /**
     * True only when loadConfig reads a non-zero limite; counts are capped only while it is set.
     */
    private boolean isLimite = false;
    /**
     * Maximum total number of cheques across all values. calculator and re_calculator copy it into
     * a local and spend that copy value by value, so this field is never reduced.
     */
    private int limite;
    /**
     * Counts last written by calculator or by an up handler. re_calculator declares locals with
     * the same names, so it never updates these fields.
     */
    private int num9 = 0;
    private int num8 = 0;
    private int num7 = 0;
    private int num6 = 0;
    private int num5 = 0;
    private int num4 = 0;
    private int num3 = 0;
    private int num2 = 0;
    private int num1 = 0;
    /**
     * Marks a value whose count the user set by hand; re_calculator then keeps its displayed
     * count. Touching value N sets ifN and clears every lower flag, so lower values are re-split
     * greedily while higher marked values stay fixed.
     */
    private boolean if9 = false;
    private boolean if8 = false;
    private boolean if7 = false;
    private boolean if6 = false;
    private boolean if5 = false;
    private boolean if4 = false;
    private boolean if3 = false;
    private boolean if2 = false;
    private boolean if1 = false;
    /**
     * Enabled cheque values as loaded from preferences. Both splits skip a disabled value
     * entirely, and its row is hidden.
     */
    private boolean cheques9 = false;
    private boolean cheques8 = false;
    private boolean cheques7 = false;
    private boolean cheques6 = false;
    private boolean cheques5 = false;
    private boolean cheques4 = false;
    private boolean cheques3 = false;
    private boolean cheques2 = false;
    private boolean cheques1 = false;
    /**
     * Set just before a programmatic rewrite of et_input. When the watcher sees it, it clears the
     * flag and skips the recalculation for that one change.
     */
    private boolean isReset = false;
    /**
     * When true, hiding the keyboard rounds any non-zero cents up without asking. loadConfig
     * always overwrites this initial value with the stored one, or false if nothing is stored.
     */
    private Boolean redondeo = true;

    /**
     * Wires the views and listeners, then calls loadConfig, and only after that applies an "input"
     * extra. The order matters: setting the text fires the watcher, and the split must already see
     * the loaded values and limit. Otherwise it would use the field defaults: every value disabled
     * and no limit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Has the PermissionManager library check and request the app's permissions for this
        // activity at start-up.
        PermissionManager permissionManager = new PermissionManager() {};
        permissionManager.checkAndRequestPermissions(this);

        et_input = findViewById(R.id.et_input);

        txt_9 = findViewById(R.id.txt_9);
        txt_8 = findViewById(R.id.txt_8);
        txt_7 = findViewById(R.id.txt_7);
        txt_6 = findViewById(R.id.txt_6);
        txt_5 = findViewById(R.id.txt_5);
        txt_4 = findViewById(R.id.txt_4);
        txt_3 = findViewById(R.id.txt_3);
        txt_2 = findViewById(R.id.txt_2);
        txt_1 = findViewById(R.id.txt_1);
        txt_r = findViewById(R.id.txt_r);

        nueve_up = findViewById(R.id.nueve_up);
        nueve_down = findViewById(R.id.nueve_down);
        ocho_up = findViewById(R.id.ocho_up);
        ocho_down = findViewById(R.id.ocho_down);
        siete_up = findViewById(R.id.siete_up);
        siete_down = findViewById(R.id.siete_down);
        seis_up = findViewById(R.id.seis_up);
        seis_down = findViewById(R.id.seis_down);
        cinco_up = findViewById(R.id.cinco_up);
        cinco_down = findViewById(R.id.cinco_down);
        cuatro_up = findViewById(R.id.cuatro_up);
        cuatro_down = findViewById(R.id.cuatro_down);
        tres_up = findViewById(R.id.tres_up);
        tres_down = findViewById(R.id.tres_down);
        dos_up = findViewById(R.id.dos_up);
        dos_down = findViewById(R.id.dos_down);
        uno_up = findViewById(R.id.uno_up);
        uno_down = findViewById(R.id.uno_down);

        ly_9 = findViewById(R.id.ly_9);
        ly_8 = findViewById(R.id.ly_8);
        ly_7 = findViewById(R.id.ly_7);
        ly_6 = findViewById(R.id.ly_6);
        ly_5 = findViewById(R.id.ly_5);
        ly_4 = findViewById(R.id.ly_4);
        ly_3 = findViewById(R.id.ly_3);
        ly_2 = findViewById(R.id.ly_2);
        ly_1 = findViewById(R.id.ly_1);

        warning_limited = findViewById(R.id.warning_limited);
        // Hidden until loadConfig finds a stored limit.
        warning_limited.setVisibility(View.GONE);

        btn_redondeo = findViewById(R.id.btn_redondeo);
        // Hidden until the keyboard-hide logic leaves non-zero cents in the field.
        btn_redondeo.setVisibility(View.GONE);

        // Drops the cents and adds one, so "12.34" gives input 13 and the text "13.00". The "0"
        // prefix lets ".5" parse as 0, which gives 1. Under isReset the watcher ignores the
        // setText, so calculator runs only here, with resto already "0".
        btn_redondeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String numero = et_input.getText().toString();
                // Text with no point has no cents, so the click does nothing.
                if (numero.contains(".")){
                    isReset = true;
                    // Everything before the first point is the whole part.
                    String parteEntera = numero.substring(0,numero.indexOf("."));
                    input = Integer.parseInt("0"+parteEntera)+1;
                    numero = input+".00";
                    et_input.setText(numero);
                    resto = "0";
                    calculator(input);
                    isReset = false;
                    // The amount is now whole, so there is nothing left to round.
                    btn_redondeo.setVisibility(View.GONE);
                }
            }
        });

        // Every arrow starts hidden; a split decides which ones show.
        nueve_up.setVisibility(View.INVISIBLE);
        nueve_down.setVisibility(View.INVISIBLE);
        ocho_up.setVisibility(View.INVISIBLE);
        ocho_down.setVisibility(View.INVISIBLE);
        siete_up.setVisibility(View.INVISIBLE);
        siete_down.setVisibility(View.INVISIBLE);
        seis_up.setVisibility(View.INVISIBLE);
        seis_down.setVisibility(View.INVISIBLE);
        cinco_up.setVisibility(View.INVISIBLE);
        cinco_down.setVisibility(View.INVISIBLE);
        cuatro_up.setVisibility(View.INVISIBLE);
        cuatro_down.setVisibility(View.INVISIBLE);
        tres_up.setVisibility(View.INVISIBLE);
        tres_down.setVisibility(View.INVISIBLE);
        dos_up.setVisibility(View.INVISIBLE);
        dos_down.setVisibility(View.INVISIBLE);
        uno_up.setVisibility(View.INVISIBLE);
        uno_down.setVisibility(View.INVISIBLE);

        // Runs the end-of-edit formatting each time the soft keyboard hides. Empty text is left
        // alone. Otherwise the text is rewritten under isReset so the watcher doesn't re-split on
        // these rewrites. Any split needed is done by a direct calculator call.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (!isVisible){
                    String numero = et_input.getText().toString();
                    if (!numero.equals("")){
                        isReset = true;
                        if (numero.contains(".")){
                            // parteEntera is the text before the first point, and decimal is the
                            // text after it.
                            String parteEntera = numero.substring(0,numero.indexOf("."));
                            String decimal = numero.substring(numero.indexOf(".")+1);
                            // Example: "12.05" becomes "13.00". Decimals with no digit but 0, as in
                            // "12.", "12.0" or "12.00", fall to the else branch and become "12.00".
                            if (redondeo && decimal.replace("0","").length()>0){
                                // Auto round-up. Once rounded there are no cents, so the button is
                                // hidden. calculator is called directly because isReset makes the
                                // watcher skip the setText.
                                btn_redondeo.setVisibility(View.GONE);
                                input = Integer.parseInt("0"+parteEntera)+1;
                                numero = input+".00";
                                et_input.setText(numero);
                                resto = "0";
                                calculator(input);
                            }else {
                                // Normalise the amount to exactly two decimals
                                if (decimal.length()==0) {
                                    // "12." becomes "12.00".
                                    numero = numero + "00";
                                    et_input.setText(numero);
                                } else if (decimal.length()==1) {
                                    // "12.5" becomes "12.50".
                                    numero = numero + "0";
                                    et_input.setText(numero);
                                } else if (decimal.length()>2){
                                    // Extra digits are cut, not rounded: "12.345" becomes "12.34".
                                    numero = parteEntera+"."+decimal.substring(0,2);
                                    et_input.setText(numero);
                                }
                                // Re-reads the normalised text so the check sees exactly two
                                // decimals. "12.50" shows the round-up button; "12.00" hides it.
                                numero = et_input.getText().toString();
                                decimal = numero.substring(numero.indexOf(".")+1);
                                if (decimal.equals("00")){
                                    btn_redondeo.setVisibility(View.GONE);
                                }else {
                                    btn_redondeo.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Example: "12" becomes "12.00", with no cents to round up.
                            numero=numero+".00";
                            // A whole number gets ".00" appended; with no cents there is nothing
                            // to round up.
                            et_input.setText(numero);
                            btn_redondeo.setVisibility(View.GONE);
                        }
                        // Also clears the flag when no setText ran, as for text that already had
                        // two decimals. Otherwise the next user edit would be swallowed by the
                        // watcher.
                        isReset = false;
                    }
                    // Takes focus off the field once the keyboard is gone, so the cursor no longer
                    // shows in it.
                    et_input.clearFocus();
                }
            }
        });

        ImageButton btn_input = findViewById(R.id.btn_input);

        // Starts a fresh entry. reset() clears the text, counts and flags; then focus and
        // showSoftInput open the keyboard on the empty field.
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Recalculates on every user edit. An edit that empties the field resets the screen. Any
        // other edit is parsed and split, and the text is trimmed to two decimals when needed.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A change made while isReset is set is a programmatic rewrite: it is skipped and
                // the flag is cleared. So one setting of isReset covers exactly one setText.
                if (!isReset) {
                    if (et_input.getText().toString().equals("")) {
                        reset();
                    } else {
                        // The "0" prefix lets text such as ".5" parse as "0.5". "12.34" gives
                        // inputInit 12 and resta 0.34. BigDecimal keeps the typed scale, so
                        // "12.30" gives resto "0.30" and "12" gives "0".
                        BigDecimal input = new BigDecimal("0"+et_input.getText().toString());
                        BigDecimal inputInit = new BigDecimal(input.toBigInteger());
                        BigDecimal resta = input.remainder(BigDecimal.ONE);
                        resto = resta.toString();
                        // The local BigDecimal named input shadows the field, so the field is
                        // reached through MainActivity.this.
                        MainActivity.this.input = inputInit.intValue();
                        // A resto longer than four characters has more than two decimals. "12.345"
                        // gives "0.345", which is cut to "0.34", and the text is rewritten to
                        // "12.34" under isReset. The cursor is then moved to the end so typing
                        // continues after the digits.
                        if (resto.length() > 4) {
                            resto = resto.substring(0, 4);
                            String decimal = resto.substring(resto.indexOf(".") + 1);
                            String entryInit = MainActivity.this.input + "." + decimal;
                            isReset = true;
                            et_input.setText(entryInit);
                            et_input.setSelection(et_input.getText().length());
                            isReset = false;
                        }
                        // Runs after resto has been set, because calculator reads it for the
                        // remainder text.
                        calculator(MainActivity.this.input);
                    }
                } else {
                    isReset = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Adds one 9 cheque if the whole amount allows another: input / 9, which is 2 for input
        // 20. Setting if9 and clearing the lower flags makes re_calculator keep this count and
        // re-split everything below it. The lower up buttons are hidden because their maxima
        // change. This maximum ignores limite; re_calculator applies the cap afterwards and may
        // lower the displayed count.
        nueve_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_9.getText().toString());
                num9 = input / 9;
                if (contador < num9) {
                    contador++;
                    txt_9.setText(String.valueOf(contador));
                    if9 = true;
                    if8 = false;
                    if7 = false;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    ocho_up.setVisibility(View.INVISIBLE);
                    siete_up.setVisibility(View.INVISIBLE);
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                // Button states use the count after the click. With a maximum of 2 and a new count
                // of 2, the up button hides and the down button shows.
                if (contador < num9) {
                    nueve_up.setVisibility(View.VISIBLE);
                } else {
                    nueve_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    nueve_down.setVisibility(View.VISIBLE);
                }else {
                    nueve_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The maximum for 8 is what the displayed 9 count leaves, divided by 8; for input 20 with
        // no 9s that is 2. if9 is left as it is, so a 9 count already set by hand stays fixed.
        ocho_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_8.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = (input-(num9*9))/8;
                if (contador < num8) {
                    contador++;
                    txt_8.setText(String.valueOf(contador));
                    if8 = true;
                    if7 = false;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    siete_up.setVisibility(View.INVISIBLE);
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num8){
                    ocho_up.setVisibility(View.VISIBLE);
                }else {
                    ocho_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    ocho_down.setVisibility(View.VISIBLE);
                }else {
                    ocho_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // For 7 the displayed 9 and 8 counts are subtracted first. Input 20 with 2×8 leaves 4, so
        // the maximum is 0: the click changes nothing and both arrows for 7 hide.
        siete_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_7.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = (input-((num9*9)+(num8*8)))/7;
                if (contador < num7) {
                    contador++;
                    txt_7.setText(String.valueOf(contador));
                    if7 = true;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num7){
                    siete_up.setVisibility(View.VISIBLE);
                }else {
                    siete_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    siete_down.setVisibility(View.VISIBLE);
                }else {
                    siete_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // For 6 the 9, 8 and 7 counts are subtracted first. Input 20 with 1×8 leaves 12, which
        // allows 2.
        seis_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_6.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = (input-((num9*9)+(num8*8)+(num7*7)))/6;
                if (contador < num6) {
                    contador++;
                    txt_6.setText(String.valueOf(contador));
                    if6 = true;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num6){
                    seis_up.setVisibility(View.VISIBLE);
                }else {
                    seis_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    seis_down.setVisibility(View.VISIBLE);
                }else {
                    seis_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // For 5, input 20 with 1×8 and 1×6 leaves 6, so the maximum is 1.
        cinco_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_5.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = Integer.parseInt(txt_6.getText().toString());
                num5 = (input-((num9*9)+(num8*8)+(num7*7)+(num6*6)))/5;
                if (contador < num5) {
                    contador++;
                    txt_5.setText(String.valueOf(contador));
                    if5 = true;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num5){
                    cinco_up.setVisibility(View.VISIBLE);
                }else {
                    cinco_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    cinco_down.setVisibility(View.VISIBLE);
                }else {
                    cinco_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // For 4, input 20 with 2×8 leaves 4, so the maximum is 1.
        cuatro_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_4.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = Integer.parseInt(txt_6.getText().toString());
                num5 = Integer.parseInt(txt_5.getText().toString());
                num4 = (input-((num9*9)+(num8*8)+(num7*7)+(num6*6)+(num5*5)))/4;
                if (contador < num4) {
                    contador++;
                    txt_4.setText(String.valueOf(contador));
                    if4 = true;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num4){
                    cuatro_up.setVisibility(View.VISIBLE);
                }else {
                    cuatro_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    cuatro_down.setVisibility(View.VISIBLE);
                }else {
                    cuatro_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        tres_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_3.getText().toString());
                // The maximum for value 3 subtracts the counts shown for every higher value. With
                // input 20, 1×8 and 1×6, that is (20 - 14) / 3 = 2.
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = Integer.parseInt(txt_6.getText().toString());
                num5 = Integer.parseInt(txt_5.getText().toString());
                num4 = Integer.parseInt(txt_4.getText().toString());
                num3 = (input-((num9*9)+(num8*8)+(num7*7)+(num6*6)+(num5*5)+(num4*4)))/3;
                if (contador < num3) {
                    contador++;
                    txt_3.setText(String.valueOf(contador));
                    // Only values 2 and 1 lie below 3, so only their flags and up buttons are
                    // cleared.
                    if3 = true;
                    if2 = false;
                    if1 = false;
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num3){
                    tres_up.setVisibility(View.VISIBLE);
                }else {
                    tres_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    tres_down.setVisibility(View.VISIBLE);
                }else {
                    tres_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        dos_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_2.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = Integer.parseInt(txt_6.getText().toString());
                num5 = Integer.parseInt(txt_5.getText().toString());
                num4 = Integer.parseInt(txt_4.getText().toString());
                num3 = Integer.parseInt(txt_3.getText().toString());
                // The maximum for value 2 subtracts the counts shown for every higher value. With
                // input 20, 1×8, 1×6 and 1×3, that is (20 - 17) / 2 = 1.
                num2 = (input-((num9*9)+(num8*8)+(num7*7)+(num6*6)+(num5*5)+(num4*4)+(num3*3)))/2;
                if (contador < num2) {
                    contador++;
                    txt_2.setText(String.valueOf(contador));
                    // Only value 1 lies below 2, so only if1 and the 1 up button are affected.
                    if2 = true;
                    if1 = false;
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num2){
                    dos_up.setVisibility(View.VISIBLE);
                }else {
                    dos_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    dos_down.setVisibility(View.VISIBLE);
                }else {
                    dos_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        uno_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_1.getText().toString());
                num9 = Integer.parseInt(txt_9.getText().toString());
                num8 = Integer.parseInt(txt_8.getText().toString());
                num7 = Integer.parseInt(txt_7.getText().toString());
                num6 = Integer.parseInt(txt_6.getText().toString());
                num5 = Integer.parseInt(txt_5.getText().toString());
                num4 = Integer.parseInt(txt_4.getText().toString());
                num3 = Integer.parseInt(txt_3.getText().toString());
                num2 = Integer.parseInt(txt_2.getText().toString());
                // The maximum for value 1 is what remains after the counts shown for every higher
                // value, with no division.
                num1 = (input-((num9*9)+(num8*8)+(num7*7)+(num6*6)+(num5*5)+(num4*4)+(num3*3)+(num2*2)));
                // Nothing lies below 1, so only if1 is set. Leftover units can be moved onto 1
                // cheques one click at a time until the maximum is reached.
                if (contador < num1) {
                    contador++;
                    txt_1.setText(String.valueOf(contador));
                    if1 = true;
                    re_calculator(MainActivity.this.input);
                }
                if (contador < num1){
                    uno_up.setVisibility(View.VISIBLE);
                }else {
                    uno_up.setVisibility(View.INVISIBLE);
                }
                if (contador>0){
                    uno_down.setVisibility(View.VISIBLE);
                }else {
                    uno_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Removes one 9 cheque, marks 9 and clears the lower flags, so re_calculator keeps the
        // reduced count and spreads the freed amount over the lower values. With only 9 and 2
        // enabled, input 20 goes from 2×9 and 1×2 to 1×9 and 5×2, leaving 1. The up button shows
        // again because the count is now below its maximum.
        nueve_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_9.getText().toString());
                if (contador>0){
                    contador--;
                    txt_9.setText(String.valueOf(contador));
                    nueve_up.setVisibility(View.VISIBLE);
                    if9 = true;
                    if8 = false;
                    if7 = false;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    nueve_up.setVisibility(View.VISIBLE);
                    ocho_up.setVisibility(View.INVISIBLE);
                    siete_up.setVisibility(View.INVISIBLE);
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                // The down button hides once the count reaches zero.
                if (contador>0){
                    nueve_down.setVisibility(View.VISIBLE);
                }else {
                    nueve_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // With 8, 6, 3 and 2 enabled, input 20 splits as 2×8 and 1×3, leaving 1. Lowering 8 to 1
        // leaves 12 for re_calculator, which gives 2×6 and a leftover of 0.
        ocho_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_8.getText().toString());
                if (contador>0){
                    contador--;
                    txt_8.setText(String.valueOf(contador));
                    ocho_up.setVisibility(View.VISIBLE);
                    if8 = true;
                    if7 = false;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    ocho_up.setVisibility(View.VISIBLE);
                    siete_up.setVisibility(View.INVISIBLE);
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    ocho_down.setVisibility(View.VISIBLE);
                }else {
                    ocho_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same pattern as the 9 decrement for value 7. Flags and up buttons of 9 and 8 are left
        // untouched, so counts set there by hand stay fixed.
        siete_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_7.getText().toString());
                if (contador>0){
                    contador--;
                    txt_7.setText(String.valueOf(contador));
                    siete_up.setVisibility(View.VISIBLE);
                    if7 = true;
                    if6 = false;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    siete_up.setVisibility(View.VISIBLE);
                    seis_up.setVisibility(View.INVISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    siete_down.setVisibility(View.VISIBLE);
                }else {
                    siete_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same decrement pattern for 6: the 6 count is kept and values 5 down to 1 are re-split.
        seis_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_6.getText().toString());
                if (contador>0){
                    contador--;
                    txt_6.setText(String.valueOf(contador));
                    if6 = true;
                    if5 = false;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    seis_up.setVisibility(View.VISIBLE);
                    cinco_up.setVisibility(View.INVISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    seis_down.setVisibility(View.VISIBLE);
                }else {
                    seis_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same decrement pattern for 5: the 5 count is kept and values 4 down to 1 are re-split.
        cinco_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_5.getText().toString());
                if (contador>0){
                    contador--;
                    txt_5.setText(String.valueOf(contador));
                    if5 = true;
                    if4 = false;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    cinco_up.setVisibility(View.VISIBLE);
                    cuatro_up.setVisibility(View.INVISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    cinco_down.setVisibility(View.VISIBLE);
                }else {
                    cinco_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same decrement pattern for 4: the 4 count is kept and values 3 down to 1 are re-split.
        cuatro_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_4.getText().toString());
                if (contador>0){
                    contador--;
                    txt_4.setText(String.valueOf(contador));
                    if4 = true;
                    if3 = false;
                    if2 = false;
                    if1 = false;
                    cuatro_up.setVisibility(View.VISIBLE);
                    tres_up.setVisibility(View.INVISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    cuatro_down.setVisibility(View.VISIBLE);
                }else {
                    cuatro_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same decrement pattern for 3: the 3 count is kept and values 2 and 1 are re-split.
        tres_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_3.getText().toString());
                if (contador>0){
                    contador--;
                    txt_3.setText(String.valueOf(contador));
                    if3 = true;
                    if2 = false;
                    if1 = false;
                    tres_up.setVisibility(View.VISIBLE);
                    dos_up.setVisibility(View.INVISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    tres_down.setVisibility(View.VISIBLE);
                }else {
                    tres_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Lowering 2 keeps the new 2 count. The freed 2 units go to value 1 if it is enabled and
        // unmarked, and to the leftover otherwise.
        dos_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_2.getText().toString());
                if (contador>0){
                    contador--;
                    txt_2.setText(String.valueOf(contador));
                    if2 = true;
                    if1 = false;
                    dos_up.setVisibility(View.VISIBLE);
                    uno_up.setVisibility(View.INVISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    dos_down.setVisibility(View.VISIBLE);
                }else {
                    dos_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Lowering the 1 count marks if1. Since 1 is the last value, the removed unit goes
        // straight to the leftover shown in txt_r.
        uno_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contador = Integer.parseInt(txt_1.getText().toString());
                if (contador>0){
                    contador--;
                    txt_1.setText(String.valueOf(contador));
                    if1 = true;
                    uno_up.setVisibility(View.VISIBLE);
                    re_calculator(MainActivity.this.input);
                }
                if (contador>0){
                    uno_down.setVisibility(View.VISIBLE);
                }else {
                    uno_down.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Must run before the extra is applied so the split sees the stored values and limit.
        loadConfig();
        // When the activity is started with an "input" extra, putting it into the field fires the
        // watcher, which splits it with the loaded settings. An empty string takes the watcher's
        // reset path instead.
        Bundle bundle= getIntent().getExtras();
        if (bundle!=null){
            String input = bundle.getString("input","");
            et_input.setText(input);
        }

        // Logs the loaded limit under the LIMITE_LOG tag.
        Log.d("LIMITE_LOG", "limite: "+limite);

    }

    /**
     * Returns the screen to the empty state. It clears the text under isReset, hides every arrow,
     * writes the _0 string into each count and the _0_en_metalico string into txt_r, and clears
     * every ifN flag so the next split is fully greedy. input, resto and the numN fields are not
     * touched; the next edit recomputes them.
     */
    private void reset() {
        isReset = true;
        et_input.setText("");
        nueve_up.setVisibility(View.INVISIBLE);
        nueve_down.setVisibility(View.INVISIBLE);
        ocho_up.setVisibility(View.INVISIBLE);
        ocho_down.setVisibility(View.INVISIBLE);
        siete_up.setVisibility(View.INVISIBLE);
        siete_down.setVisibility(View.INVISIBLE);
        seis_up.setVisibility(View.INVISIBLE);
        seis_down.setVisibility(View.INVISIBLE);
        cinco_up.setVisibility(View.INVISIBLE);
        cinco_down.setVisibility(View.INVISIBLE);
        cuatro_up.setVisibility(View.INVISIBLE);
        cuatro_down.setVisibility(View.INVISIBLE);
        tres_up.setVisibility(View.INVISIBLE);
        tres_down.setVisibility(View.INVISIBLE);
        dos_up.setVisibility(View.INVISIBLE);
        dos_down.setVisibility(View.INVISIBLE);
        uno_up.setVisibility(View.INVISIBLE);
        uno_down.setVisibility(View.INVISIBLE);
        txt_9.setText(getString(R.string._0));
        txt_8.setText(getString(R.string._0));
        txt_7.setText(getString(R.string._0));
        txt_6.setText(getString(R.string._0));
        txt_5.setText(getString(R.string._0));
        txt_4.setText(getString(R.string._0));
        txt_3.setText(getString(R.string._0));
        txt_2.setText(getString(R.string._0));
        txt_1.setText(getString(R.string._0));
        txt_r.setText(getString(R.string._0_en_metalico));
        if9 = false;
        if8 = false;
        if7 = false;
        if6 = false;
        if5 = false;
        if4 = false;
        if3 = false;
        if2 = false;
        if1 = false;
    }

    // Greedy split of the amount into the enabled cheque values, respecting the cheque limit
    private void calculator(int inp) {

        // Works on a local copy of limite, so each call starts from the full limit. Each enabled
        // value from 9 down to 2 takes inp / value cheques, capped by what is left of the limit,
        // and inp shrinks by what those cheques cover. Disabled values are skipped and keep their
        // previous field count and text. With 8, 6, 3 and 2 enabled and input 20: 2×8 leaves 4,
        // then 0×6, then 1×3 leaves 1, then 0×2, so txt_r shows 1 left over.
        int limite = this.limite;

        if (cheques9) {
            num9 = inp / 9;
            // With limite 2 the same input of 20 gives 2×8, which uses up the limit. Every lower
            // count is then capped to 0, leaving 4.
            if (isLimite) {
                if (num9 > limite){
                    num9 = limite;
                    limite = 0;
                }else {
                    limite = limite - num9;
                }
            }else {
                // Without a limit the local still goes down and can go negative, but nothing reads
                // it while isLimite is false.
                limite = limite - num9;
            }
            txt_9.setText(String.valueOf(num9));
            inp -= num9 * 9;
        }

        if (cheques8) {
            num8 = inp / 8;
            if (isLimite) {
                if (num8>limite){
                    num8 = limite;
                    limite = 0;
                }else {
                    limite = limite - num8;
                }
            }else {
                limite = limite - num8;
            }
            txt_8.setText(String.valueOf(num8));
            inp -= num8 * 8;
        }

        if (cheques7) {
            num7 = inp / 7;
            if (isLimite) {
                if (num7>limite){
                    num7 = limite;
                    limite = 0;
                }else {
                    limite = limite - num7;
                }
            }else {
                limite = limite - num7;
            }
            txt_7.setText(String.valueOf(num7));
            inp -= num7 * 7;
        }

        if (cheques6) {
            num6 = inp / 6;
            if (isLimite) {
                if (num6>limite){
                    num6 = limite;
                    limite = 0;
                }else {
                    limite = limite - num6;
                }
            }else {
                limite = limite - num6;
            }
            txt_6.setText(String.valueOf(num6));
            inp -= num6 * 6;
        }

        if (cheques5) {
            num5 = inp / 5;
            if (isLimite) {
                if (num5>limite){
                    num5 = limite;
                    limite = 0;
                }else {
                    limite = limite - num5;
                }
            }else {
                limite = limite - num5;
            }
            txt_5.setText(String.valueOf(num5));
            inp -= num5 * 5;
        }

        if (cheques4) {
            num4 = inp / 4;
            if (isLimite) {
                if (num4>limite){
                    num4 = limite;
                    limite = 0;
                }else {
                    limite = limite - num4;
                }
            }else {
                limite = limite - num4;
            }
            txt_4.setText(String.valueOf(num4));
            inp -= num4 * 4;
        }

        // Value 3 only sees what 9 to 4 left; for a leftover of 4, that is 1×3 with 1 remaining.
        if (cheques3) {
            num3 = inp / 3;
            if (isLimite) {
                if (num3>limite){
                    num3 = limite;
                    limite = 0;
                }else {
                    limite = limite - num3;
                }
            }else {
                limite = limite - num3;
            }
            txt_3.setText(String.valueOf(num3));
            inp -= num3 * 3;
        }

        // Value 2 takes half of what is left, rounded down; a leftover of 5 gives 2×2 with 1
        // remaining.
        if (cheques2) {
            num2 = inp / 2;
            if (isLimite) {
                if (num2>limite){
                    num2 = limite;
                    limite = 0;
                }else {
                    limite = limite - num2;
                }
            }else {
                limite = limite - num2;
            }
            txt_2.setText(String.valueOf(num2));
            inp -= num2 * 2;
        }

        // Value 1 takes everything left, so with 1 enabled and no limit the leftover is always 0.
        // No value follows it, so the local limit is not updated.
        if (cheques1) {
            num1 = inp;
            if (isLimite) {
                if (num1>limite){
                    num1 = limite;
                }
            }
            txt_1.setText(String.valueOf(num1));
            inp -= num1;
        }

        // No cents: resto is one of its zero forms. A leftover of 0 shows the _0_en_metalico
        // string; otherwise " + 4 " is followed by the euros_en_metalico string.
        if (resto.equals("0")||resto.equals("0.0")||resto.equals("0.00")){
            if (inp==0){
                String res = getString(R.string._0_en_metalico);
                txt_r.setText(res);
            }else {
                String res = " + "+inp+" "+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }
        }else {
            // With cents, the part of resto from the point on is appended to the leftover. resto
            // "0.34" with a leftover of 1 gives " + 1.34 " followed by the euros_en_metalico
            // string.
            String res=resto.substring(resto.indexOf("."));
            if (res.length()>0){
                res = " + "+inp+res+" "+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }else {
                res = " + "+inp+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }
        }

        // After an automatic split every up button is hidden, and a down button shows only for a
        // count above zero. So hand adjustment always begins by lowering a count.
        nueve_up.setVisibility(View.INVISIBLE);
        if (num9>0){
            nueve_down.setVisibility(View.VISIBLE);
        }else {
            nueve_down.setVisibility(View.INVISIBLE);
        }
        ocho_up.setVisibility(View.INVISIBLE);
        if (num8>0){
            ocho_down.setVisibility(View.VISIBLE);
        }else {
            ocho_down.setVisibility(View.INVISIBLE);
        }
        siete_up.setVisibility(View.INVISIBLE);
        if (num7>0){
            siete_down.setVisibility(View.VISIBLE);
        }else {
            siete_down.setVisibility(View.INVISIBLE);
        }
        seis_up.setVisibility(View.INVISIBLE);
        if (num6>0){
            seis_down.setVisibility(View.VISIBLE);
        }else {
            seis_down.setVisibility(View.INVISIBLE);
        }
        cinco_up.setVisibility(View.INVISIBLE);
        if (num5>0){
            cinco_down.setVisibility(View.VISIBLE);
        }else {
            cinco_down.setVisibility(View.INVISIBLE);
        }
        cuatro_up.setVisibility(View.INVISIBLE);
        if (num4>0){
            cuatro_down.setVisibility(View.VISIBLE);
        }else {
            cuatro_down.setVisibility(View.INVISIBLE);
        }
        tres_up.setVisibility(View.INVISIBLE);
        if (num3>0){
            tres_down.setVisibility(View.VISIBLE);
        }else {
            tres_down.setVisibility(View.INVISIBLE);
        }
        dos_up.setVisibility(View.INVISIBLE);
        if (num2>0){
            dos_down.setVisibility(View.VISIBLE);
        }else {
            dos_down.setVisibility(View.INVISIBLE);
        }
        uno_up.setVisibility(View.INVISIBLE);
        if (num1>0){
            uno_down.setVisibility(View.VISIBLE);
        }else {
            uno_down.setVisibility(View.INVISIBLE);
        }

    }

    // Recomputes the split keeping the counts the user adjusted by hand (ifN flags)
    private void re_calculator(int inp) {

        // These locals shadow the numN fields and start at 0. They are written only to the text
        // views, so the fields keep what calculator or an up handler left. The limit is spent from
        // a fresh local copy, as in calculator.
        int num9 = 0;
        int limite = this.limite;
        int num8 = 0;
        int num7 = 0;
        int num6 = 0;
        int num5 = 0;
        int num4 = 0;
        int num3 = 0;
        int num2 = 0;
        int num1 = 0;

        if (cheques9) {
            // A marked value keeps its displayed count instead of being recomputed; an unmarked
            // value is split greedily from what the values above it left.
            if (if9){
                num9 = Integer.parseInt(txt_9.getText().toString());
            }else {
                num9 = inp / 9;
            }
            // The cap applies to marked counts too. With limite 1 and a displayed 9 count of 2,
            // the count is cut to 1 and written back to txt_9.
            if (isLimite){
                if (num9>limite){
                    num9 = limite;
                    limite = 0;
                }else {
                    limite=limite-num9;
                }
            }else {
                limite=limite-num9;
            }
            txt_9.setText(String.valueOf(num9));
            inp -= num9 * 9;
        }

        if (cheques8) {
            if (if8){
                num8 = Integer.parseInt(txt_8.getText().toString());
            }else {
                num8 = inp / 8;
            }
            if (isLimite){
                if (num8>limite){
                    num8 = limite;
                    limite = 0;
                }else {
                    limite=limite-num8;
                }
            }else {
                limite=limite-num8;
            }
            txt_8.setText(String.valueOf(num8));
            inp -= num8 * 8;
        }

        if (cheques7) {
            if (if7){
                num7 = Integer.parseInt(txt_7.getText().toString());
            }else {
                num7 = inp / 7;
            }
            if (isLimite){
                if (num7>limite){
                    num7 = limite;
                    limite = 0;
                }else {
                    limite=limite-num7;
                }
            }else {
                limite=limite-num7;
            }
            txt_7.setText(String.valueOf(num7));
            inp -= num7 * 7;
        }

        if (cheques6) {
            if (if6){
                num6 = Integer.parseInt(txt_6.getText().toString());
            }else {
                num6 = inp / 6;
            }
            if (isLimite){
                if (num6>limite){
                    num6 = limite;
                    limite = 0;
                }else {
                    limite=limite-num6;
                }
            }else {
                limite=limite-num6;
            }
            txt_6.setText(String.valueOf(num6));
            inp -= num6 * 6;
        }

        if (cheques5) {
            if (if5){
                num5 = Integer.parseInt(txt_5.getText().toString());
            }else {
                num5 = inp / 5;
            }
            if (isLimite){
                if (num5>limite){
                    num5 = limite;
                    limite = 0;
                }else {
                    limite=limite-num5;
                }
            }else {
                limite=limite-num5;
            }
            txt_5.setText(String.valueOf(num5));
            inp -= num5 * 5;
        }

        if (cheques4) {
            if (if4){
                num4 = Integer.parseInt(txt_4.getText().toString());
            }else {
                num4 = inp / 4;
            }
            if (isLimite){
                if (num4>limite){
                    num4 = limite;
                    limite = 0;
                }else {
                    limite=limite-num4;
                }
            }else {
                limite=limite-num4;
            }
            txt_4.setText(String.valueOf(num4));
            inp -= num4 * 4;
        }

        if (cheques3) {
            if (if3){
                num3 = Integer.parseInt(txt_3.getText().toString());
            }else {
                num3 = inp / 3;
            }
            if (isLimite){
                if (num3>limite){
                    num3 = limite;
                    limite = 0;
                }else {
                    limite=limite-num3;
                }
            }else {
                limite=limite-num3;
            }
            txt_3.setText(String.valueOf(num3));
            inp -= num3 * 3;
        }

        if (cheques2) {
            if (if2){
                num2 = Integer.parseInt(txt_2.getText().toString());
            }else {
                num2 = inp / 2;
            }
            if (isLimite){
                if (num2>limite){
                    num2 = limite;
                    limite = 0;
                }else {
                    limite=limite-num2;
                }
            }else {
                limite=limite-num2;
            }
            txt_2.setText(String.valueOf(num2));
            inp -= num2 * 2;
        }

        // An unmarked 1 absorbs every remaining unit. A marked 1 keeps its displayed count, and
        // any surplus becomes the leftover.
        if (cheques1) {
            if (if1){
                num1 = Integer.parseInt(txt_1.getText().toString());
            }else {
                num1 = inp;
            }
            if (isLimite){
                if (num1>limite){
                    num1 = limite;
                }
            }
            txt_1.setText(String.valueOf(num1));
            inp -= num1;
        }

        // Builds the same remainder text as calculator, from the leftover of this split and resto.
        if (resto.equals("0")||resto.equals("0.0")||resto.equals("0.00")){
            if (inp==0){
                String res = getString(R.string._0_en_metalico);
                txt_r.setText(res);
            }else {
                String res = " + "+inp+" "+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }
        }else {
            String res=resto.substring(resto.indexOf("."));
            if (res.length()>0){
                res = " + "+inp+res+" "+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }else {
                res = " + "+inp+getString(R.string.euros_en_metalico);
                txt_r.setText(res);
            }
        }

        // Only down buttons are updated here; up buttons stay as the calling handler set them.
        if (num9>0){
            nueve_down.setVisibility(View.VISIBLE);
        }else {
            nueve_down.setVisibility(View.INVISIBLE);
        }
        if (num8>0){
            ocho_down.setVisibility(View.VISIBLE);
        }else {
            ocho_down.setVisibility(View.INVISIBLE);
        }
        if (num7>0){
            siete_down.setVisibility(View.VISIBLE);
        }else {
            siete_down.setVisibility(View.INVISIBLE);
        }
        if (num6>0){
            seis_down.setVisibility(View.VISIBLE);
        }else {
            seis_down.setVisibility(View.INVISIBLE);
        }
        if (num5>0){
            cinco_down.setVisibility(View.VISIBLE);
        }else {
            cinco_down.setVisibility(View.INVISIBLE);
        }
        if (num4>0){
            cuatro_down.setVisibility(View.VISIBLE);
        }else {
            cuatro_down.setVisibility(View.INVISIBLE);
        }
        if (num3>0){
            tres_down.setVisibility(View.VISIBLE);
        }else {
            tres_down.setVisibility(View.INVISIBLE);
        }
        if (num2>0){
            dos_down.setVisibility(View.VISIBLE);
        }else {
            dos_down.setVisibility(View.INVISIBLE);
        }
        if (num1>0){
            uno_down.setVisibility(View.VISIBLE);
        }else {
            uno_down.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Inflates R.menu.main; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each navigation item starts its screen with the left_enter and left_exit animation and then
     * finishes this activity. When this screen is shown again it is a new instance, so onCreate
     * and loadConfig run again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.menu_configuración:
                // Passes every enabled-value flag, the current text, redondeo, isLimite and
                // limite, under keys named like the fields.
                Intent config = new Intent(MainActivity.this, ConfigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("cheques9",cheques9);
                bundle.putBoolean("cheques8",cheques8);
                bundle.putBoolean("cheques7",cheques7);
                bundle.putBoolean("cheques6",cheques6);
                bundle.putBoolean("cheques5",cheques5);
                bundle.putBoolean("cheques4",cheques4);
                bundle.putBoolean("cheques3",cheques3);
                bundle.putBoolean("cheques2",cheques2);
                bundle.putBoolean("cheques1",cheques1);
                bundle.putString("input",et_input.getText().toString());
                bundle.putBoolean("redondeo",redondeo);
                bundle.putBoolean("isLimite",isLimite);
                bundle.putInt("limite",limite);
                config.putExtras(bundle);
                startActivity(config);
                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
                finish();
                return true;
            case R.id.menu_acercaDe:
                // Only the current text is passed, under "input".
                Intent acerca = new Intent(MainActivity.this, AcercaActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("input",et_input.getText().toString());
                acerca.putExtras(bundle2);
                startActivity(acerca);
                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
                finish();
                return true;
            // Finishes the activity and then ends the whole process with System.exit(0).
            case R.id.menu_salir:
                finish();
                System.exit(0);
                return true;
            case R.id.menu_scan:
                // Starts ScanActivity with no extras, so the typed amount is not carried to it.
                Intent scan = new Intent(MainActivity.this,ScanActivity.class);
                startActivity(scan);
                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the "config" preferences into the value flags, redondeo and limite. When a key is
     * absent it uses the defaults written in the calls: 8, 6, 3 and 2 enabled, no automatic
     * rounding, and a limit of 0. Each row is then shown or removed to match its flag, and a first
     * run opens DialogPrimeraVez.
     */
    private void loadConfig() {

        SharedPreferences prefs;
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);

        Boolean primera_vez = prefs.getBoolean("primera_vez",true);
        cheques9 = prefs.getBoolean("cheques9",false);
        cheques8 = prefs.getBoolean("cheques8",true);
        cheques7 = prefs.getBoolean("cheques7",false);
        cheques6 = prefs.getBoolean("cheques6",true);
        cheques5 = prefs.getBoolean("cheques5",false);
        cheques4 = prefs.getBoolean("cheques4",false);
        cheques3 = prefs.getBoolean("cheques3",true);
        cheques2 = prefs.getBoolean("cheques2",true);
        cheques1 = prefs.getBoolean("cheques1",false);
        redondeo = prefs.getBoolean("redondeo",false);
        limite = prefs.getInt("limite",0);
        // A limit of 0 leaves isLimite false, so 0 means no cap rather than zero cheques. Nothing
        // here sets isLimite back to false.
        if (limite!=0){
            isLimite = true;
            warning_limited.setVisibility(View.VISIBLE);
        }

        if (cheques9){
           ly_9.setVisibility(View.VISIBLE);
        }else {
            ly_9.setVisibility(View.GONE);
        }

        if (cheques8){
            ly_8.setVisibility(View.VISIBLE);
        }else {
            ly_8.setVisibility(View.GONE);
        }
        
        if (cheques7){
            ly_7.setVisibility(View.VISIBLE);
        }else {
            ly_7.setVisibility(View.GONE);
        }

        if (cheques6){
            ly_6.setVisibility(View.VISIBLE);
        }else {
            ly_6.setVisibility(View.GONE);
        }
        
        if (cheques5){
            ly_5.setVisibility(View.VISIBLE);
        }else {
            ly_5.setVisibility(View.GONE);
        }

        if (cheques4){
            ly_4.setVisibility(View.VISIBLE);
        }else {
            ly_4.setVisibility(View.GONE);
        }

        if (cheques3){
            ly_3.setVisibility(View.VISIBLE);
        }else {
            ly_3.setVisibility(View.GONE);
        }

        if (cheques2){
            ly_2.setVisibility(View.VISIBLE);
        }else {
            ly_2.setVisibility(View.GONE);
        }

        if (cheques1){
            ly_1.setVisibility(View.VISIBLE);
        }else {
            ly_1.setVisibility(View.GONE);
        }
        
        // The primera_vez key counts as a first run when it is absent or true. The dialog receives
        // this activity, which implements its callback, ResultadoPrimeraVEzDialog.
        if (primera_vez) {
            new DialogPrimeraVez(this,MainActivity.this);
        }
    }

    /**
     * Handles the first-run dialog's answer. Only "more_info" does anything: it opens
     * ConfigActivity with the value flags and the current text, without the redondeo or limit keys
     * the menu path adds, and finishes this activity. Any other answer leaves the screen as it is.
     */
    @Override
    public void ResultadoPrimeraVEzDialog(String atributo) {
        if (atributo.equals("more_info")){
            Intent config = new Intent(MainActivity.this, ConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("cheques9",cheques9);
            bundle.putBoolean("cheques8",cheques8);
            bundle.putBoolean("cheques7",cheques7);
            bundle.putBoolean("cheques6",cheques6);
            bundle.putBoolean("cheques5",cheques5);
            bundle.putBoolean("cheques4",cheques4);
            bundle.putBoolean("cheques3",cheques3);
            bundle.putBoolean("cheques2",cheques2);
            bundle.putBoolean("cheques1",cheques1);
            bundle.putString("input",et_input.getText().toString());
            config.putExtras(bundle);
            startActivity(config);
            overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
            finish();
        }
    }
}
