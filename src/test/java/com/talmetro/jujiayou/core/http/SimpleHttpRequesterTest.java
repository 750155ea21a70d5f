/*
 * Tests the request base classes against the server from ServerTest: the signed URL, a successful
 * answer passed through onDumpData, the message of an unknown function, an auth error that logs
 * the user out, a refused connection, and manager injection. Requests go through Requester, whose
 * listener writes state, message and data into the shared answer array. post waits on the main
 * looper until a state arrives.
 */
package com.talmetro.jujiayou.core.http;

import com.normetec.library.util.Encoder;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The request base: its URL and sign, the answer's state, and the failure paths. */
public class SimpleHttpRequesterTest extends ServerTest {
    /**
     * State, message and data of the last answer; a null state means no answer yet. JUnit creates
     * a new instance per test, so each test starts empty.
     */
    private final Object[] answer = new Object[3];

    /** A signed request of the [X] kind, as the app's requesters are written. */
    private class Requester extends AutoSignRequesterEx<String> {
        String function;
        String url;

        Requester(String function) {
            super(new OnResultListener<String>() {
                @Override
                public void onResult(int state, String msg, String data) {
                    answer[0] = state;
                    answer[1] = msg;
                    answer[2] = data;
                }
            });
            this.function = function;
        }

        @Override
        protected String getUrl() {
            // The base URL unless a test sets url; only the network failure test does.
            return url != null ? url : super.getUrl();
        }

        @Override
        protected String onGetFunction() {
            return function;
        }

        @Override
        protected void onPutParams(Map<String, Object> params) {
            // Every request carries page=1, which therefore appears in the signed parameter
            // string.
            params.put("page", 1);
        }

        @Override
        protected String onDumpData(JSONObject json) throws JSONException {
            // The title of the first entry of the answer's data array becomes the listener's data.
            return json.getJSONArray("data").getJSONObject(0).getString("title");
        }
    }

    private void post(Requester requester) throws Exception {
        requester.doPostDelay();
        // waitFor advances the main looper, so the listener's callback can run there.
        waitFor(() -> answer[0] != null);
    }

    @Test
    public void urlIsSignedOverSortedParamsAndToken() throws Exception {
        Requester requester = new Requester("getFaqList");
        String url = requester.getUrl();
        assertTrue(url.startsWith(server.getUrl() + "/api/app/index.html?sign="));
        // Parameters in key order: method, page, time, uid, with uid empty. Then "&token=" is
        // appended with an empty token and the MD5 is uppercased.
        String params = "method=getFaqList&page=1&time=" + timeOf(requester) + "&uid=";
        assertEquals(Encoder.encodeByMD5(params + "&token=").toUpperCase(), url.substring(url.indexOf("sign=") + 5));
    }

    private static String timeOf(Requester requester) throws Exception {
        // The timestamp is read from AutoSignRequester's private field so the expected sign uses
        // the same time as the URL.
        java.lang.reflect.Field time = AutoSignRequester.class.getDeclaredField("time");
        time.setAccessible(true);
        return String.valueOf(time.get(requester));
    }

    @Test
    public void successHandsTheDumpedDataOn() throws Exception {
        post(new Requester("getFaqList"));
        assertEquals(OnResultListener.RESULT_SUCCESS, answer[0]);
        assertFalse(((String) answer[2]).isEmpty());
    }

    @Test
    public void failureStateHandsTheServersMessageOn() throws Exception {
        post(new Requester("noSuchFunction"));
        // An unknown function gives state 0, a message naming the function, and no data.
        assertEquals(0, answer[0]);
        assertTrue(((String) answer[1]).contains("noSuchFunction"));
        assertEquals(null, answer[2]);
    }

    @Test
    public void authErrorLogsOut() throws Exception {
        UserManager userManager = login(1, "13900001001", "测试");
        // A uid the server does not know makes the signed request fail authentication.
        userManager.getUserWithoutClone().setUid(999999);
        post(new Requester("history"));
        assertEquals(OnResultListener.RESULT_AUTH_KEY_ERROR, answer[0]);
        // The auth error is expected to clear the login held by UserManager.
        assertFalse(userManager.isLogged());
    }

    @Test
    public void networkFailureIsReportedAsFailed() throws Exception {
        Requester requester = new Requester("getFaqList");
        // The socket is closed at the end of the try block, so nothing listens on that port and
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            requester.url = "http://127.0.0.1:" + socket.getLocalPort() + "/api/app/index.html";
        }
        post(requester);
        assertEquals(OnResultListener.RESULT_FAILED, answer[0]);
        // The fixed message the base reports for a network failure, whatever the cause.
        assertEquals("网络不给力", answer[1]);
    }

    @Test
    public void managersAreInjectedIntoFieldsOfSuperclasses() {
        Requester requester = new Requester("getFaqList");
        // userManager is declared in a superclass of Requester and must hold the application's own
        // instance.
        assertTrue(requester.userManager == MyApplication.getInstance().getManager(UserManager.class));
        // Config picked up the server property set in ServerTest.
        assertTrue(Config.serverUrlEx.startsWith(server.getUrl()));
    }
}
