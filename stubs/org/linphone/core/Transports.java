// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): the ports the core
// listens on (-1 disables one).
package org.linphone.core;

/**
 * The SDK's Transports is an interface that also has a DTLS port; this stub is a plain class
 * without one.
 */
public class Transports {
    private int udpPort = 5060;
    private int tcpPort = 5060;
    private int tlsPort = -1;

    Transports copy() {
        Transports copy = new Transports();
        copy.udpPort = udpPort;
        copy.tcpPort = tcpPort;
        copy.tlsPort = tlsPort;
        return copy;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public void setTlsPort(int tlsPort) {
        this.tlsPort = tlsPort;
    }
}
