package com.talmetro.jujiayou;

import android.os.Looper;

import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.server.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the stand-in server: one server for the whole run, found by the app
 * through the system property {@code server}, which core.Config reads when it is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        StubServer stubServer = new StubServer();
        try {
            stubServer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("server", stubServer.getUrl());
        return stubServer;
    }

    /** Starts the server (this class's static part) before Robolectric creates the application. */
    @BeforeClass
    public static void serverUp() {
        System.setProperty("server", server.getUrl());
    }

    /** Runs the main looper, letting its clock follow, until the condition holds (20 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the main looper run through the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Logs in with an SMS code through UserManager, as LoginActivity does (the login jobs test the
     * screen itself). A new mobile becomes a new user, whose profile gets the given nick name.
     */
    protected static UserManager login(int userType, String mobile, String name) throws Exception {
        final UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
        final int[] state = new int[1];
        OnResultListener<Object> listener = new OnResultListener<Object>() {
            @Override
            public void onResult(int result, String msg, Object data) {
                state[0] = result == 0 ? -9 : result;
            }
        };
        userManager.sendSms(userType, mobile, (OnResultListener) listener);
        waitFor(() -> state[0] != 0);
        state[0] = 0;
        userManager.login(userType, 1, mobile, server.lastSmsCode(mobile), (OnResultListener) listener);
        waitFor(() -> state[0] != 0);
        assertEquals(1, state[0]);
        if (!userManager.isLogged()) {
            state[0] = 0;
            userManager.upLoadUserInfo("", "", name, 1, "", 0, "", "", (OnResultListener) listener);
            waitFor(() -> state[0] != 0);
        }
        assertTrue(userManager.isLogged());
        return userManager;
    }
}
