// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): media stream
// directions.
package org.linphone.core;

/**
 * The SDK also has Invalid, SendOnly and RecvOnly; this stub does not.
 */
public enum MediaDirection {
    Inactive, SendRecv
}
