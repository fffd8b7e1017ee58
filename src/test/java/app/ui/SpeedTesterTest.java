/*
 * Checks that measuring speed against a port where nothing listens reports an average of 0.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import app.resources.AppState;

import java.lang.reflect.Method;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * Speed test: the average reported when no data arrives.
 */
public class SpeedTesterTest {

    @Test
    public void refusedConnectionMeasuresNoSpeed() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connecting is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppState.setHost("localhost");
        AppState.setPort(port);
        // measureSpeed is private, so reflection is used to call it.
        Method measure = SpeedTester.class.getDeclaredMethod("measureSpeed", int.class);
        measure.setAccessible(true);
        assertEquals(0, measure.invoke(new SpeedTester(null), 150));
    }
}
