/*
 * Runs GCMIntentService off-device under Robolectric. run builds one intent from system
 * properties. handle creates the service and delivers the intent to it synchronously, then returns
 * the same service. run then prints the service's own preference store and the Cocos2dxPrefsFile
 * store, so the effect of the push can be read from the console.
 */
package com.lanrilia.project.sheeppang;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Launcher: hands one intent, from -Daction and -Dextra.NAME=VALUE, to GCMIntentService (see README).
@RunWith(RobolectricTestRunner.class)
public class PushHost {

    public static GCMIntentService handle(Intent intent) {
        return Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().get();
    }

    @Test
    public void run() {
        // Sends the service's android.util.Log output to the console so its callbacks' log lines
        // appear next to the printed preferences.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(System.getProperty("action"));
        for (String key : System.getProperties().stringPropertyNames()) {
            // substring(6) drops the six characters of "extra.", so -Dextra.msg=invite:Bob becomes
            // the extra msg with the value invite:Bob.
            if (key.startsWith("extra.")) intent.putExtra(key.substring(6), System.getProperty(key));
        }
        GCMIntentService service = handle(intent);
        System.out.println(service.getPackageName() + ": " + service.getSharedPreferences(service.getPackageName(), 0).getAll());
        System.out.println("Cocos2dxPrefsFile: " + service.getSharedPreferences("Cocos2dxPrefsFile", 0).getAll());
    }
}
