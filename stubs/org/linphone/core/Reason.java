// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): reasons a call ends
// with.
package org.linphone.core;

/**
 * The SDK has many more reasons; this stub has only these two.
 */
public enum Reason {
    None, Declined
}
