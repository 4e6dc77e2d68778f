/*
 * Tests login through the channel plugin and the merge server. login sets the channel account,
 * triggers the plugin and waits until the shared listener holds one more token, which it returns.
 * The cases cover a first login with its cached token file and welcome view, account switching,
 * the order of logout steps, a channel failure, a server refusal, an unreachable server and
 * malformed auth replies.
 */
package com.sdk.exampleqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaTix.plugins.JJYOUSDK;
import com.leniu.sdk.open.LeNiuSdk;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.utils.parseJson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class LoginTest extends SdkTestBase {

    /**
     * Records the count before the call so the method returns the token from this login and not an
     * earlier one.
     */
    private UToken login(String account) throws Exception {
        LeNiuSdk.getInstance(activity).setLoginAccount(account);
        int before = listener.logins.size();
        JJYOUSDK.getInstance().onLogin(activity);
        waitFor(() -> listener.logins.size() > before);
        return listener.logins.get(before);
    }

    @Test
    public void loginGoesThroughTheChannelAndTheMergeServer() throws Exception {
        initGame();
        JJYXSDK.getInstance().setSDKListener(new Listener());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        UToken token = login("alice");

        assertEquals(0, token.getCode());
        // The first merge user id is 100001; the SDK keeps that id and the very token object
        // handed to the listener.
        assertEquals("100001", token.getSdkUserID());
        assertEquals("alice", token.getUsername());
        assertEquals("100001", JJYXSDK.getInstance().getSDKUserID());
        assertSame(token, JJYXSDK.getInstance().getUToken());
        assertEquals("1", JJYXSDK.getInstance().getCurrChannel());
        // The token is also serialised to JJYX/token under the cache directory, and reading it
        // back shows the stored copy carries the same token string.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getCacheDir(), "JJYX/token")))) {
            assertEquals(token.getToken(), ((UToken) in.readObject()).getToken());
        }
        // A successful login appends one view to the content layout, showing a welcome text with
        // the account name.
        assertEquals(views + 1, content.getChildCount());
        TextView note = (TextView) content.getChildAt(views);
        assertEquals("欢迎回来，alice", note.getText().toString());
    }

    @Test
    public void switchAccountAuthorizesAgain() throws Exception {
        initGame();
        UToken first = login("alice");
        // The switch arrives as JSON from the channel and triggers a fresh authorisation, whose
        // user id becomes the current one.
        JJYXSDK.getInstance().onSwitchAccount("{\"account\":\"bob\",\"uid\":\"u-bob\",\"token\":\"t\"}");
        waitFor(() -> listener.switches.size() == 1);
        assertEquals(0, listener.switches.get(0).getCode());
        assertEquals("bob", listener.switches.get(0).getUsername());
        assertEquals(listener.switches.get(0).getSdkUserID(), JJYXSDK.getInstance().getSDKUserID());

        // the channel's switch is a plain new login: the same account keeps its merge user id
        LeNiuSdk.getInstance(activity).setLoginAccount("alice");
        JJYOUSDK.getInstance().onSwitchLogin(activity);
        waitFor(() -> listener.logins.size() == 2);
        assertEquals(first.getSdkUserID(), listener.logins.get(1).getSdkUserID());
    }

    @Test
    public void logoutClearsTheUserBeforeTellingTheGame() throws Exception {
        initGame();
        login("alice");
        final String[] seen = new String[1];
        JJYXSDK.getInstance().setSDKListener(new Listener() {
            @Override
            public void sdkLogout() {
                // Captured inside the callback, so it shows whether the user id and token are
                // already cleared when the game is told of the logout.
                seen[0] = JJYXSDK.getInstance().getSDKUserID() + "/" + JJYXSDK.getInstance().getUToken();
            }
        });
        JJYOUSDK.getInstance().onLogout();
        assertEquals(1, listener.sdkLogouts);
        assertEquals("null/null", seen[0]);

        LogoutResult result = new LogoutResult();
        JJYXSDK.getInstance().cpLogout(result);
        assertSame(result, listener.cpLogouts.get(0));
    }

    @Test
    public void channelLoginFailureGivesMinusOne() throws Exception {
        initGame();
        LeNiuSdk.getInstance(activity).setLoginFails(true);
        JJYOUSDK.getInstance().onLogin(activity);
        // A channel-side failure produces code -1 without waiting, so the test reads it directly.
        assertEquals(-1, listener.logins.get(0).getCode());
    }

    @Test
    public void serverErrorShowsItsMessageAndKeepsTheEarlierLogin() throws Exception {
        initGame();
        login("alice");
        // A blank app id makes the merge server refuse the next login with code 1, and its message
        // is shown as a toast.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        UToken refused = login("bob");

        assertEquals(1, refused.getCode());
        assertEquals("merge:appid missing", ShadowToast.getTextOfLatestToast());
        // No welcome view is added, and alice stays the current user with id 100001.
        assertEquals(views, content.getChildCount());
        assertEquals("100001", JJYXSDK.getInstance().getSDKUserID());
        assertEquals("alice", JJYXSDK.getInstance().getUToken().getUsername());
    }

    @Test
    public void unreachableServerGivesMinus101() throws Exception {
        initGame();
        // With the server down, login ends with code -101 and no user id is set.
        server.stop();
        assertEquals(-101, login("alice").getCode());
        assertNull(JJYXSDK.getInstance().getSDKUserID());
    }

    @Test
    public void malformedAuthAnswersAreRejected() {
        // CODE_BAD_ANSWER covers a reply that is not JSON, and JSON with code 0 but nothing
        // besides the message; a well-formed error keeps its own code, here 7.
        assertEquals(parseJson.CODE_BAD_ANSWER, parseJson.parseAuthResult("<html>502</html>").getCode());
        assertEquals(parseJson.CODE_BAD_ANSWER, parseJson.parseAuthResult("{\"code\":0,\"msg\":\"ok\"}").getCode());
        assertEquals(7, parseJson.parseAuthResult("{\"code\":7,\"msg\":\"banned\"}").getCode());
    }
}
