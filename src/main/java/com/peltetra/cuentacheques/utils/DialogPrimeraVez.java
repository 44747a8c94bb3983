/*
 * Builds and shows a dialog with no title as soon as it is constructed, so creating the object is
 * all a caller has to do. Both buttons go through finalizar, which records that the first start is
 * over, closes the dialog and only then tells the listener which button was pressed.
 */
package com.peltetra.cuentacheques.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.peltetra.cuentacheques.R;

/**
 * Explains the app on its first start. Either button stores primera_vez=false in the "config"
 * preferences, so the dialog is not shown again, and reports "ok" or "more_info".
 */
public class DialogPrimeraVez {

    public interface FinalizaPrimeraVezDialog {
        void ResultadoPrimeraVEzDialog(String atributo);
    }

    private final Context context;
    private final FinalizaPrimeraVezDialog interfaz;
    private final Dialog dialog;

    public DialogPrimeraVez(Context context, FinalizaPrimeraVezDialog interfaz) {
        this.context = context;
        this.interfaz = interfaz;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_primera_vez);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizar("ok");
            }
        });
        dialog.findViewById(R.id.btn_more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizar("more_info");
            }
        });
        dialog.show();
    }

    private void finalizar(String atributo) {
        // apply updates the in-memory preferences at once, so a read of primera_vez right after
        // this sees false.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("primera_vez", false).apply();
        dialog.dismiss();
        // The listener runs after dismiss, so it can start another screen without the dialog still
        // showing.
        interfaz.ResultadoPrimeraVEzDialog(atributo);
    }
}
