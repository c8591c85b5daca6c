// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): makes the core and
// the objects it is configured with.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static Factory instance;
    static volatile boolean logcatLogs = true;

    private Factory() {
    }

    public static synchronized Factory instance() {
        if (instance == null) instance = new Factory();
        return instance;
    }

    public void enableLogcatLogs(boolean enabled) {
        logcatLogs = enabled;
    }

    public Config createConfigWithFactory(String path, String factoryPath) {
        return new Config(path, factoryPath);
    }

    public Core createCoreWithConfig(Config config, Context context) {
        // The context is unused here.
        return new Core(config);
    }

    public AuthInfo createAuthInfo(String username, String userid, String password, String ha1,
                                   String realm, String domain, String algorithm) {
        // Unlike Linphone, which keeps them all, userid, ha1, realm and algorithm are dropped.
        return new AuthInfo(username, password, domain);
    }

    /** Null when the text is not a SIP address. */
    public Address createAddress(String address) {
        return Address.parse(address);
    }
}
