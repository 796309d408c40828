/*
 * Tests GCMIntentService and HTTPConnector against a local GameServer. Each test gets its own
 * server on a free port, serving a fresh temporary folder, and the server is stopped afterwards.
 * Push intents go through PushHost.handle. The assertions then read the service's preference
 * stores, the server's static pushes map or Robolectric's captured log. The HTTP tests serve files
 * that they write into that folder themselves.
 */
package com.lanrilia.project.sheeppang;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SheepPangTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the base URL built below reads the port
        // that was actually bound.
        server = GameServer.start(0, folder.getRoot().toPath());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The property is set again before every test and is not cleared in stopServer.
        System.setProperty("sheeppang.server", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The action gets the com.google.android.c2dm.intent prefix that GCMBaseIntentService
     * dispatches on. The returned store is named by prefs and belongs to the service that handled
     * the intent.
     */
    private static SharedPreferences push(String action, String extra, String value, String prefs) {
        return PushHost.handle(new Intent("com.google.android.c2dm.intent." + action).putExtra(extra, value)).getSharedPreferences(prefs, 0);
    }

    @Test
    public void registrationIsKeptByTheServerOnlyWithAnId() {
        // Without error, unregistered or registration_id extras, the service is handed a null id,
        // and setPush must stay unwritten.
        assertFalse(push("REGISTRATION", "other", "x", "com.lanrilia.project.sheeppang").contains("setPush"));
        assertTrue(push("REGISTRATION", "registration_id", "abc", "com.lanrilia.project.sheeppang").getBoolean("setPush", false));
        // GameServer.pushes is static and keyed by the posted id, so a registration of abc is
        // expected to have stored Aabc under abc.
        assertEquals("Aabc", GameServer.pushes.get("abc"));
    }

    @Test
    public void inviteIsStoredOnceAndOtherMessagesChangeNothing() {
        assertFalse(push("RECEIVE", "msg", "hello", "Cocos2dxPrefsFile").contains("inviteName"));
        push("RECEIVE", "msg", "invite:Bob", "Cocos2dxPrefsFile");
        // The second invite must not replace Bob, so the stored inviteName comes from the first
        // invite only.
        SharedPreferences prefs = push("RECEIVE", "msg", "invite:Eve", "Cocos2dxPrefsFile");
        assertEquals("Bob", prefs.getString("inviteName", null));
        assertTrue(prefs.getBoolean("isInvite", false));
    }

    @Test
    public void unregistrationAndErrorAreLogged() {
        push("REGISTRATION", "unregistered", "abc", "x");
        push("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE", "x");
        // The log entries are read by index, so the unregistration must be logged first and the
        // error second, in the order the pushes were sent.
        assertEquals("onUnregistered. regId : abc", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
        assertEquals("on_error. errorId : SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("GCMIntentService").get(1).msg);
    }

    @Test
    public void sendReturnsThePageBodyOrNothing() throws Exception {
        Files.writeString(folder.newFile("page.html").toPath(), "<html><body>\n ok \n</body></html>");
        // The expected result has no tags and no surrounding whitespace, and a 404 for a missing
        // page gives an empty string.
        assertEquals("ok", HTTPConnector.send(base + "/page.html", null));
        assertEquals("", HTTPConnector.send(base + "/missing.html", null));
    }

    @Test
    public void downloadWritesTheFileOrReturnsFalse() throws Exception {
        Files.write(folder.newFile("data.bin").toPath(), new byte[] {1, 2, 3});
        File dest = new File(folder.getRoot(), "copy.bin");
        assertTrue(HTTPConnector.download(base + "/data.bin", dest.getPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.toPath()));
        // A 404 makes download return false. The copy written just before is left in place and is
        // not checked again.
        assertFalse(HTTPConnector.download(base + "/missing.bin", dest.getPath()));
    }

    @Test
    public void encryptDataMapsThroughTheKeyTable() {
        assertEquals("gmu54", HTTPConnector.encrypt_data("Bob42"));
    }
}
