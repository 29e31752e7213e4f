/*
 * Drives one device through a guest login, a token login of the stored user, and a second guest
 * login, checking after each step the engine's last message, the stored user and history rows, and
 * the server requests. Each success message is split on spaces into code, user id and session
 * token. Each later wait ends when the message stops ending with the previous token, so the steps
 * depend on running in this order on shared state. The helper reads a history row's last login
 * time by app key, which the last step uses to show that only this game's row changes.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;

import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.db.model.LoginHistory;
import com.valvozo.gamesdk.storage.SdCardSqliteHelper;
import com.valvozo.gamesdk.storage.UserDatabase;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.valvozo.gamesdk.ui.LoginDialog;
import com.valvozo.gamesdk.view.ProgrssDialog;

import org.bradalix.engine.Engine;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void guestLoginThenTokenLoginOnceThenTheSameGuest() throws Exception {
        Device.started();
        Device.login();
        // With no stored user yet, login shows the login dialog, and the guest button is clicked
        // on it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        Device.view(dialog, "hw_login_youke").performClick();
        Device.runUntil(() -> Engine.lastMessage().startsWith("1000 "));
        // Split on spaces, a message such as "1000 U T" gives code 1000, user id U and token T,
        // and T must equal SystemInfo's session token.
        String[] message = Engine.lastMessage().split(" ");
        String userId = message[1];
        assertEquals(SystemInfo.getInstance().sessionToken, message[2]);
        assertFalse(dialog.isShowing());
        assertEquals(1, UserDatabase.getInstance().countUsers());
        assertEquals(userId, UserDatabase.getInstance().getLastUser().getUserID());
        LoginHistory history = new LoginHistory();
        history.setUserID(userId);
        history.setAppKey(SystemInfo.getInstance().appKey);
        assertTrue(UserDatabase.getInstance().historyExists(history));
        // The guest account is also kept in prefs under "yk_ac" as JSON whose user_id is this
        // user.
        assertEquals(userId, new JSONObject(PrefsUtils.getInstance().getString("yk_ac", "")).getString("user_id"));
        // The same user's history in another game keeps its time when this game logs in.
        LoginHistory otherGame = new LoginHistory();
        otherGame.setUserID(userId);
        otherGame.setAppKey("other_game");
        UserDatabase.getInstance().insertHistory(otherGame);
        // Read now so the final step can show that this row's time is left as it was.
        String otherGameTime = lastLoginTime("other_game");

        // The stored user logs in by token, with the progress dialog.
        Device.login();
        // With a stored user, login shows the progress dialog instead of the login dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgrssDialog && ShadowDialog.getLatestDialog().isShowing());
        Device.runUntil(() -> !Engine.lastMessage().endsWith(message[2]));
        String[] tokenLogin = Engine.lastMessage().split(" ");
        assertEquals("1000", tokenLogin[0]);
        assertEquals(userId, tokenLogin[1]);
        assertNotEquals(message[2], tokenLogin[2]);
        assertEquals(1, Device.server().received("sdk/user/tokenlogin").size());

        // Token login is tried once: the dialog again, and the device's guest comes back.
        Device.login();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        Device.view(dialog, "hw_login_youke").performClick();
        Device.runUntil(() -> !Engine.lastMessage().endsWith(tokenLogin[2]));
        assertEquals(userId, Engine.lastMessage().split(" ")[1]);
        // Still one stored user: the guest button returned the same account rather than adding
        // another.
        assertEquals(1, UserDatabase.getInstance().countUsers());
        assertNotEquals(otherGameTime, lastLoginTime(SystemInfo.getInstance().appKey));
        assertEquals(otherGameTime, lastLoginTime("other_game"));
    }

    private static String lastLoginTime(String appKey) {
        Cursor cursor = new SdCardSqliteHelper(RuntimeEnvironment.getApplication()).query("select "
                + LoginHistory.LAST_LOGIN_TIME + " from " + LoginHistory.TABLE_NAME + " where " + LoginHistory.APP_KEY + " = ?",
                new String[]{appKey});
        // Only the first row is read, so the app key must have a history row.
        cursor.moveToFirst();
        String time = cursor.getString(0);
        cursor.close();
        return time;
    }
}
