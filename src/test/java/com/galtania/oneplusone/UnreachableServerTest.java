/*
 * Repeats the list checks with the server setting aimed at a local port that refuses connections,
 * and expects the same connecting-error dialog on every list.
 */
package com.galtania.oneplusone;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnreachableServerTest extends AppTest {

    /** Points the server setting at a port of this machine where nothing listens. */
    @BeforeClass
    public static void pointAtAClosedPort() throws IOException {
        // Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
        // it with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("oneplusone.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    @Test
    public void showsTheConnectingDialogOnEveryList() {
        // One expected message per list, five in all, trailing space included.
        assertEquals(Collections.nCopies(5, "Sorry, we are facing difficulties in connecting you to our servers, please try again later. "),
                ErrorsTest.dialogsOfEveryList());
    }
}
