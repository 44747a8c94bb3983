/*
 * Drives the main screen and the screens around it under Robolectric, which gives each test fresh
 * preferences. Each test seeds the "config" preferences, starts MainActivity, types amounts, opens
 * and closes the keyboard and clicks, then checks the fields. reparto packs the split into the
 * counts of 8, 6, 3 and 2 followed by the cash line, so "3000 + 1 euros" reads as three 8s and 1
 * euro in cash. siguiente follows each change of screen by building the activity from the last
 * started intent, and it checks on the way that the screen left behind has finished.
 */
package com.peltetra.cuentacheques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the same file name and mode as the app, so what is written here is what MainActivity
     * and ConfigActivity read.
     */
    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Starts the main screen after the first start, with the given intent. */
    private static MainActivity abrir(Intent intent) {
        // commit instead of apply, so the flag is stored before the activity is created; the first
        // test shows that no dialog opens once it is false.
        config().edit().putBoolean("primera_vez", false).commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity abrir() {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the activity that the given one started last. */
    private static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Every change of screen in the app finishes the screen it leaves, and this check holds
        // each test to that rule.
        assertTrue(desde.isFinishing());
        // setup runs create, start and resume and makes the activity visible, so its views are
        // laid out.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void escribir(Activity activity, String importe) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(importe);
    }

    /** Shows or hides the keyboard: under adjustResize it takes its height from the content. */
    private static void teclado(Activity activity, boolean visible) {
        View content = activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The root keeps its full height, so shrinking the content to 100 px gives a difference
        // the tests rely on being taken as a keyboard; MATCH_PARENT brings the content back and
        // closes it.
        params.height = visible ? 100 : ViewGroup.LayoutParams.MATCH_PARENT;
        content.setLayoutParams(params);
        // Layout runs on the main looper, so idling delivers the global-layout callback before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The counts of 8, 6, 3 and 2, then the cash line. */
    private static String reparto(Activity activity) {
        // Each default count is one digit, so "1010 + 1.45" means one 8, one 3 and 1.45 in cash,
        // which adds up to 12.45.
        return texto(activity, R.id.txt_8) + texto(activity, R.id.txt_6) + texto(activity, R.id.txt_3)
                + texto(activity, R.id.txt_2) + texto(activity, R.id.txt_r);
    }

    @Test
    public void primerArranqueMuestraElDialogoYPideLaCamara() {
        // Fresh preferences hold no primera_vez, so this is a first start: the camera permission
        // is requested and the dialog is shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(config().getBoolean("primera_vez", true));
        assertFalse(activity.isFinishing());

        // Reset so that getLatestDialog only reports dialogs from the second start; null shows
        // that the stored flag stopped the dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void masInformacionDelDialogoAbreLaConfiguracion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_info).performClick();
        ConfigActivity config = siguiente(activity, ConfigActivity.class);
        // The settings screen opens with the default values: 8 checked and 9 not.
        assertTrue(((CheckBox) config.findViewById(R.id.cb_8)).isChecked());
        assertFalse(((CheckBox) config.findViewById(R.id.cb_9)).isChecked());
        assertFalse(config().getBoolean("primera_vez", true));
    }

    @Test
    public void repartePorDefectoConCentimosYCortaElTercerDecimal() {
        MainActivity activity = abrir();
        // 25 = 3 × 8 + 1, so three 8s and 1 euro in cash. The 9 row is hidden because 9 is off by
        // default.
        escribir(activity, "25");
        assertEquals("3000 + 1 euros en metálico", reparto(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ly_9).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_8).getVisibility());

        escribir(activity, "12.45");
        assertEquals("1010 + 1.45 euros en metálico", reparto(activity));

        // A third decimal is cut from the field itself rather than rounded, so 12.456 becomes
        // 12.45 and the split does not change.
        escribir(activity, "12.456");
        assertEquals("12.45", texto(activity, R.id.et_input));
        assertEquals("1010 + 1.45 euros en metálico", reparto(activity));
    }

    @Test
    public void cerrarElTecladoDejaDosDecimalesYOfreceRedondear() {
        MainActivity activity = abrir();
        View redondeo = activity.findViewById(R.id.btn_redondeo);
        // Padding to two decimals and the round button come with the keyboard closing, so the
        // amount is typed between the two calls.
        teclado(activity, true);
        escribir(activity, "12.5");
        teclado(activity, false);
        assertEquals("12.50", texto(activity, R.id.et_input));
        assertEquals(View.VISIBLE, redondeo.getVisibility());

        teclado(activity, true);
        escribir(activity, "12");
        teclado(activity, false);
        assertEquals("12.00", texto(activity, R.id.et_input));
        // A whole-euro amount has nothing to round, so the button stays hidden.
        assertEquals(View.GONE, redondeo.getVisibility());
    }

    @Test
    public void elBotonDeRedondeoSubeAlEuroSiguiente() {
        MainActivity activity = abrir();
        escribir(activity, "12.30");
        // Opening and closing the keyboard only triggers the closing step for an amount that was
        // typed with the keyboard down.
        teclado(activity, true);
        teclado(activity, false);
        activity.findViewById(R.id.btn_redondeo).performClick();
        assertEquals("13.00", texto(activity, R.id.et_input));
        // 13 = 8 + 3 + 2 with no cash, and once the cents are gone the button hides again.
        assertEquals("1011 + 0 euros en metálico", reparto(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_redondeo).getVisibility());
    }

    @Test
    public void conRedondeoSoloSubeSiHayCentimos() {
        // With rounding on, closing the keyboard itself raises any cents, even 5, to the next
        // euro.
        config().edit().putBoolean("redondeo", true).commit();
        MainActivity activity = abrir();
        teclado(activity, true);
        escribir(activity, "12.05");
        teclado(activity, false);
        assertEquals("13.00", texto(activity, R.id.et_input));
        assertEquals("1011 + 0 euros en metálico", reparto(activity));

        // Closing again on 13.00 leaves it as it is, because there are no cents left.
        teclado(activity, true);
        teclado(activity, false);
        assertEquals("13.00", texto(activity, R.id.et_input));
    }

    @Test
    public void unImporteQueEmpiezaPorPuntoSonCeroEuros() {
        MainActivity activity = abrir();
        teclado(activity, true);
        // A lone point comes first, as a user would type it, before ".5" is read as 0.5 with no
        // cheques used.
        escribir(activity, ".");
        escribir(activity, ".5");
        assertEquals("0000 + 0.5 euros en metálico", reparto(activity));
        teclado(activity, false);
        // The round button was offered, and 0.5 goes up to 1.00.
        activity.findViewById(R.id.btn_redondeo).performClick();
        assertEquals("1.00", texto(activity, R.id.et_input));

        config().edit().putBoolean("redondeo", true).commit();
        // abrir builds a new activity, which reads the rounding setting just written.
        activity = abrir();
        teclado(activity, true);
        escribir(activity, ".5");
        teclado(activity, false);
        assertEquals("1.00", texto(activity, R.id.et_input));
        // The 1 euro goes entirely to cash.
        assertEquals("0000 + 1 euros en metálico", reparto(activity));
    }

    @Test
    public void bajarUnOchoRellenaLosValoresMenores() {
        MainActivity activity = abrir();
        escribir(activity, "25");
        // One 8 fewer leaves 9 for the smaller values, 6 + 3, giving "2110" with no cash; the up
        // arrow then appears so the step can be undone.
        activity.findViewById(R.id.ocho_down).performClick();
        assertEquals("2110 + 0 euros en metálico", reparto(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ocho_up).getVisibility());

        activity.findViewById(R.id.ocho_up).performClick();
        assertEquals("3000 + 1 euros en metálico", reparto(activity));
        // Back at the split with the most 8s, the up arrow hides again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ocho_up).getVisibility());
    }

    @Test
    public void subirUnValorNoPasaDelImporteConLosValoresMayores() {
        MainActivity activity = abrir();
        escribir(activity, "14");
        // 14 gives one 8 and one 6. Down on 6 and then up restores that split, and up hides
        // because another 6 would go past 14 next to the 8.
        activity.findViewById(R.id.seis_down).performClick();
        activity.findViewById(R.id.seis_up).performClick();
        assertEquals("1100 + 0 euros en metálico", reparto(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seis_up).getVisibility());

        // With 9 enabled, 12 = 9 + 3. Down and then up on 3 restores one 9 and one 3, and up
        // hides.
        config().edit().putBoolean("cheques9", true).commit();
        activity = abrir();
        escribir(activity, "12");
        activity.findViewById(R.id.tres_down).performClick();
        activity.findViewById(R.id.tres_up).performClick();
        assertEquals("1", texto(activity, R.id.txt_9));
        assertEquals("0010 + 0 euros en metálico", reparto(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tres_up).getVisibility());
    }

    @Test
    public void conLimiteNoSeUsanMasCheques() {
        // Only limite is stored, and the warning shows. 25 with at most two cheques gives two 8s
        // and 9 euros in cash.
        config().edit().putInt("limite", 2).commit();
        MainActivity activity = abrir();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_limited).getVisibility());
        escribir(activity, "25");
        assertEquals("2000 + 9 euros en metálico", reparto(activity));
    }

    @Test
    public void nuevoImporteLimpiaTodo() {
        MainActivity activity = abrir();
        escribir(activity, "25");
        // The new-amount button empties the field, zeroes the split and puts the focus on the
        // field for typing.
        activity.findViewById(R.id.btn_input).performClick();
        assertEquals("", texto(activity, R.id.et_input));
        assertEquals("0000 + 0 euros en metálico", reparto(activity));
        assertTrue(activity.findViewById(R.id.et_input).isFocused());

        escribir(activity, "6");
        // 6 gives a single 6, so nothing from the cleared amount carries over.
        assertEquals("0100 + 0 euros en metálico", reparto(activity));
    }

    @Test
    public void laConfiguracionGuardadaCambiaElReparto() {
        MainActivity activity = abrir();
        escribir(activity, "13");
        // The settings screen is given the current amount, 13, which comes back after saving.
        shadowOf(activity).clickMenuItem(R.id.menu_configuración);
        ConfigActivity config = siguiente(activity, ConfigActivity.class);
        ((CheckBox) config.findViewById(R.id.cb_5)).setChecked(true);
        ((CheckBox) config.findViewById(R.id.cb_limite)).setChecked(true);
        ((EditText) config.findViewById(R.id.et_limite)).setText("3");
        // Saving checks 5 and sets a limit of 3. The main screen then shows the 5 row and splits
        // 13 as 8 + 5.
        config.findViewById(R.id.btn_guardar).performClick();

        activity = siguiente(config, MainActivity.class);
        assertEquals("13", texto(activity, R.id.et_input));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_5).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_limited).getVisibility());
        assertEquals("1", texto(activity, R.id.txt_5));
        assertEquals("1000 + 0 euros en metálico", reparto(activity));
        escribir(activity, "40");
        // 40 with at most three cheques gives three 8s, 24, and 16 euros in cash.
        assertEquals("3000 + 16 euros en metálico", reparto(activity));
    }

    @Test
    public void unLimiteVacioNoSeGuardaYAtrasNoGuardaNada() {
        MainActivity activity = abrir();
        shadowOf(activity).clickMenuItem(R.id.menu_configuración);
        ConfigActivity config = siguiente(activity, ConfigActivity.class);
        ((CheckBox) config.findViewById(R.id.cb_limite)).setChecked(true);
        // Limit box on but field empty stores 0, which means no limit.
        config.findViewById(R.id.btn_guardar).performClick();
        assertEquals(0, config().getInt("limite", -1));

        // Started with no extras, so every box starts unchecked; going back after checking 9
        // leaves cheques9 unset.
        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((CheckBox) config.findViewById(R.id.cb_9)).setChecked(true);
        config.onBackPressed();
        assertFalse(config().getBoolean("cheques9", false));
        // Back still returns to the main screen.
        siguiente(config, MainActivity.class);
    }

    @Test
    public void acercaDeVuelveConElImporte() {
        MainActivity activity = abrir();
        escribir(activity, "25");
        shadowOf(activity).clickMenuItem(R.id.menu_acercaDe);
        AcercaActivity acerca = siguiente(activity, AcercaActivity.class);
        // The about text carries the version read from the package.
        assertTrue(texto(acerca, R.id.txt_acerca).contains("Versión 1.0"));

        acerca.onBackPressed();
        activity = siguiente(acerca, MainActivity.class);
        assertEquals("25", texto(activity, R.id.et_input));
        // The amount went to the about screen and came back through the "input" extra, with the
        // same split as before.
        assertEquals("3000 + 1 euros en metálico", reparto(activity));
    }

    /** Plays the scanner's part: the code's text, or null for a cancelled scan. */
    private static ScanActivity escanear(String codigo) {
        MainActivity activity = abrir();
        shadowOf(activity).clickMenuItem(R.id.menu_scan);
        ScanActivity scan = siguiente(activity, ScanActivity.class);
        // The scanner is started for a result, and the test reads that request instead of running
        // a camera.
        ShadowActivity.IntentForResult escaner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, escaner.requestCode);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", escaner.intent.getComponent().getClassName());
        Intent resultado = new Intent();
        resultado.putExtra(Intents.Scan.RESULT, codigo);
        // A null code means a cancelled scan: RESULT_CANCELED makes the parsed result have no
        // contents.
        shadowOf(scan).receiveResult(escaner.intent, codigo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, resultado);
        return scan;
    }

    @Test
    public void escanearDaElImporte() {
        // The comma becomes a point, and 23.40 = 16 + 6 with 1.40 in cash, so "2100".
        MainActivity activity = siguiente(escanear("23,40"), MainActivity.class);
        assertEquals("23.40", texto(activity, R.id.et_input));
        assertEquals("2100 + 1.40 euros en metálico", reparto(activity));

        // The last number in the text wins, so the 7 in "id=7" is skipped; this is checked on the
        // intent's extra.
        assertEquals("12.5", siguiente(escanear("id=7&importe=12.5"), MainActivity.class)
                .getIntent().getStringExtra("input"));
    }

    @Test
    public void escanearSinImporteOCanceladoVuelveSinImporte() {
        ScanActivity scan = escanear("sin importe");
        assertEquals("El código no contiene ningún importe", ShadowToast.getTextOfLatestToast());
        // With no number in the text, the toast shows and no "input" extra is put on the intent.
        assertNull(siguiente(scan, MainActivity.class).getIntent().getStringExtra("input"));

        // A cancelled scan also returns to the main screen with no amount.
        assertNull(siguiente(escanear(null), MainActivity.class).getIntent().getStringExtra("input"));
    }
}
