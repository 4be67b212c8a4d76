package com.lorririx.smart.core;

/**
 * A server on this device that serves media to the player under its own URLs.
 */
public interface LocalServer {

    boolean startServer();

    boolean stopServer();

    /**
     * The server's URL for path, or path itself while the server is not running.
     */
    String toServerUrl(String path);

    boolean isServerRunning();
}
