// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): media encryption
// kinds.
package org.linphone.core;

/**
 * The SDK also has SRTP and DTLS; this stub does not.
 */
public enum MediaEncryption {
    None, ZRTP
}
