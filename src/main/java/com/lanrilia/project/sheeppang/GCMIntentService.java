/*
 * Handles push-service callbacks: registration sends the device's id to the game server and
 * records success in preferences, and incoming messages may store a pending invite for the game.
 * Unregistration and errors are only logged.
 */
package com.lanrilia.project.sheeppang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.loopj.android.http.RequestParams;

public class GCMIntentService extends GCMBaseIntentService{
    private static final String tag = "GCMIntentService";
    private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The no-argument form passes the fixed sender id to the base class.
     */
    public GCMIntentService() {
        this(PROJECT_ID);
    }

    public GCMIntentService(String projectId) {
        super(projectId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        RequestParams params = new RequestParams();

        params.put("id",   regId);
        params.put("push", "A" + regId);

        // HTTPConnector.send blocks until the POST finishes and yields an empty string on failure.
        // The server base comes from the sheeppang.server system property, falling back to the
        // built-in address.
        String responseStr = HTTPConnector.send(System.getProperty("sheeppang.server", "http://203.0.113.1") + "/set_push.php", params);
        if( responseStr.length() > 0 )
        {
            // Only a reply of exactly "1" marks the id as stored on the server; any other reply
            // leaves setPush untouched.
            if( responseStr.equals("1") )
            {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("setPush", true);
                editor.commit();
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.d(tag, "onUnregistered. regId : "+ regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        String message = intent.getStringExtra("msg");
        if(message != null) {
            SharedPreferences pref_pang = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
            // The isInvite guard keeps the first pending invite, so later invite messages are
            // ignored while it stays true.
            if (message.contains("invite:") && !pref_pang.getBoolean("isInvite", false)) {
                SharedPreferences.Editor editor = pref_pang.edit();

                // The inviter's name follows the 7-character "invite:" prefix
                String receivedInviteName = message.substring(7);
                editor.putString("inviteName", receivedInviteName);
                editor.putBoolean("isInvite", true);
                editor.commit();
            }
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(tag, "on_error. errorId : "+ errorId);
    }
}
