/*
 * Runs as a JUnit test under Robolectric with native graphics, so the view tree can be drawn to a
 * bitmap. It builds the launcher intent and adds the amount from the system property. It then
 * starts the launch activity through its whole lifecycle and lets the main looper run until it is
 * idle. Last, it reads the amount field, each visible cheque row's count and the cash line, and
 * saves a PNG of the window.
 */
package com.peltetra.cuentacheques;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, the way the launcher does, with the amount given as
 * -Dinput=... It prints what the main screen shows and writes it to target/pantalla.png. Not part
 * of the test run: the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Without -Dinput the amount is empty.
        intent.putExtra("input", System.getProperty("input", ""));
        // The class comes from the launcher intent instead of being named here, and the ids read
        // below assume it shows the main screen's layout.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        // Runs everything queued on the main thread, so the screen is read in its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder pantalla = new StringBuilder("Importe: ")
                .append(((TextView) activity.findViewById(R.id.et_input)).getText()).append('\n');
        for (int valor = 9; valor >= 1; valor--) {
            // Row and count ids are looked up by name as ly_N and txt_N, from value 9 down to 1,
            // and hidden rows are skipped.
            int fila = activity.getResources().getIdentifier("ly_" + valor, "id", activity.getPackageName());
            int cuenta = activity.getResources().getIdentifier("txt_" + valor, "id", activity.getPackageName());
            if (activity.findViewById(fila).getVisibility() == View.VISIBLE) {
                pantalla.append(valor).append(" €: ")
                        .append(((TextView) activity.findViewById(cuenta)).getText()).append('\n');
            }
        }
        pantalla.append(((TextView) activity.findViewById(R.id.txt_r)).getText());
        System.out.println(pantalla);

        View raiz = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla: target/pantalla.png");
    }
}
