// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): credentials the app
// hands the core (kept only; no server asks for them).
package org.linphone.core;

public class AuthInfo {
    private final String username;
    private final String password;
    private final String domain;

    AuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
