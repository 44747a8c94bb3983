package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PermissionManager library, which no registry reachable here serves: the one
 * member that MainActivity calls, written from its use there.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 1;

    /**
     * Requests those of the manifest's permissions that are not granted yet.
     */
    public void checkAndRequestPermissions(Activity activity) {
        String[] permisos;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permisos = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (permisos == null) {
            return;
        }
        List<String> pendientes = new ArrayList<>();
        for (String permiso : permisos) {
            if (ContextCompat.checkSelfPermission(activity, permiso) != PackageManager.PERMISSION_GRANTED) {
                pendientes.add(permiso);
            }
        }
        if (!pendientes.isEmpty()) {
            ActivityCompat.requestPermissions(activity, pendientes.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
