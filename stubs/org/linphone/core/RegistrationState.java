// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): account registration
// states.
package org.linphone.core;

/** The stand-in never registers with a server, so no other state occurs. */
public enum RegistrationState {
    None
}
