// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): what an account is
// made of.
package org.linphone.core;

public class AccountParams {
    private Address identityAddress;
    private Address serverAddress;
    private boolean registerEnabled;

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public Address getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(Address serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Only stored: unlike Linphone, no REGISTER is ever sent.
     */
    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }
}
