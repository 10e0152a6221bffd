package org.dalmerio.sw4WalkieTalkie;

import host.GameHost;

/**
 * One host for the whole test run (the mod keeps its state in statics); the local client's player
 * is "local".
 */
final class TestHost {
    static String startup;

    static GameHost start() throws Exception {
        GameHost host = GameHost.instance();
        if (host.client.field_1724 == null) {
            host.handle("join local");
            startup = GameHost.takeOutput();
        }
        GameHost.takeOutput();
        return host;
    }

    static String run(GameHost host, String... lines) throws Exception {
        for (String line : lines) {
            host.handle(line);
        }
        return GameHost.takeOutput();
    }
}
