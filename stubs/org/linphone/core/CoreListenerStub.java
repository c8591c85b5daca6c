// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): the core's listener,
// every callback empty until overridden.
package org.linphone.core;

public class CoreListenerStub {
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onLastCallEnded(Core core) {
    }

    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state,
                                                  String message) {
    }
}
