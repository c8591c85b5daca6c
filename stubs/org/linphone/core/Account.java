// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): an account added to
// the core.
package org.linphone.core;

public class Account {
    private final AccountParams params;

    Account(AccountParams params) {
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }
}
