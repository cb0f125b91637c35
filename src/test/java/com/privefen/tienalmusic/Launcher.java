package com.privefen.tienalmusic;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The host's part of starting the app: `mvn -q test -Dtest=Launcher` (see README).
 */
public class Launcher {
    @Test
    public void start() {
        try {
            Class.forName("com.privefen.tienalmusic.MainActivity");
        } catch (ClassNotFoundException e) {
            fail("MainActivity is not in the build yet (see README: files still out of the build)");
        }
    }
}
