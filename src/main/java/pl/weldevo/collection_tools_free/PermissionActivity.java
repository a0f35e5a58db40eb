package pl.weldevo.collection_tools_free;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by HooksViewAnimation with extra "name", the class name of the picked tool. Asks for
 * the dangerous permissions of the manifest that are not granted yet, then, whatever the answer,
 * opens the tool and finishes.
 */
public class PermissionActivity extends Activity {

    /**
     * Requested in this order, and only the ones still missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Nothing to ask for, so the tool opens at once with no dialog.
            startTool();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any answer, denied or cancelled too, and the request code 0 is not checked.
        startTool();
    }

    private void startTool() {
        Intent intent = new Intent();
        // The extra must hold a full class name of an activity in this app.
        intent.setClassName(this, getIntent().getStringExtra("name"));
        startActivity(intent);
        // Finished so that Back from the tool does not return to this activity, which has no
        // layout.
        finish();
    }
}
