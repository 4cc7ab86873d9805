/*
 * Starts a local server from key=value options and points every listed host at it through
 * host.<name> system properties; stop and close point them at a closed address instead.
 */
package com.syvavik.voicechanger;

import standin.StandInServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the stand-in server with the test data under standin/ and points the named hosts at it.
 */
public class StandIn {

    /**
     * Each host has a host.<name> system property holding the server's URL or the closed address.
     */
    public static final String[] HOSTS = {"ip-api.com", "config.example", "backend.example", "news.google.com"};
    /**
     * Port 9 on the loopback address, where the tests run no server, so requests there fail.
     */
    private static final String CLOSED = "http://127.0.0.1:9";

    public static StandInServer start(String... options) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String option : options) {
            // An option without '=' gives -1 here, and substring(0, -1) below then throws.
            int eq = option.indexOf('=');
            String value = option.substring(eq + 1);
            // Example: config=main.json maps config to src/test/resources/standin/main.json when
            // that file exists; country=DE keeps DE.
            File data = new File("src/test/resources/standin", value);
            map.put(option.substring(0, eq), data.isFile() ? data.getPath() : value);
        }
        StandInServer server = new StandInServer(map);
        for (String host : HOSTS) {
            System.setProperty("host." + host, server.getUrl());
        }
        return server;
    }

    public static void stop(StandInServer server) {
        server.stop();
        for (String host : HOSTS) {
            System.setProperty("host." + host, CLOSED);
        }
    }

    public static void close(String host) {
        System.setProperty("host." + host, CLOSED);
    }
}
