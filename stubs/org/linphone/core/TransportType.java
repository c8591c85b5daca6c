// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): SIP transport kinds.
package org.linphone.core;

/**
 * The SDK also has Dtls; this stub does not.
 */
public enum TransportType {
    Udp, Tcp, Tls
}
