package com.talmetro.jujiayou;

import android.os.Looper;

import com.talmetro.jujiayou.server.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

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

    /** Runs the main looper, letting its clock follow, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
}
