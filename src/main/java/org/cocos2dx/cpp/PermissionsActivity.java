/*
 * Asks for the single runtime permission named by the "permission" intent extra, reports whether
 * it was granted to AndroidUtils.native_permission_checked_callback, then finishes.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class PermissionsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Android M there is no runtime request. This branch only logs, so neither the
        // native callback nor finish runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            String permission = intent.getStringExtra("permission");
            String[] permissions = { permission };
            requestPermissions(permissions, 1);
        } else {
            Log.e("PermissionsActivity", "Couldn't request permission");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // An interrupted request delivers empty results
        AndroidUtils.native_permission_checked_callback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // Only the first grant result is checked, which matches the one-permission request made in
        // onCreate.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to DetectTouchUtils first; normal dispatch then continues unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx",ev);
        return super.dispatchTouchEvent(ev);
    }
}
