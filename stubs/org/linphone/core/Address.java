// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): a SIP address,
// "sip:user@domain:port;transport=tcp" with an optional display name.
package org.linphone.core;

import java.util.Locale;
import java.util.Objects;

public class Address {
    private String scheme;
    private String displayName;
    private String username;
    private String domain;
    private int port;
    private TransportType transport;

    private Address() {
    }

    /** Parses a SIP URI, optionally inside `"name" <...>`; null when it is not one. */
    static Address parse(String text) {
        if (text == null) return null;
        String uri = text.trim();
        String displayName = null;
        int open = uri.indexOf('<');
        if (open >= 0) {
            int close = uri.indexOf('>', open);
            if (close < 0) return null;
            displayName = uri.substring(0, open).trim().replace("\"", "");
            uri = uri.substring(open + 1, close).trim();
        }
        int colon = uri.indexOf(':');
        if (colon < 0) return null;
        String scheme = uri.substring(0, colon).toLowerCase(Locale.ROOT);
        if (!scheme.equals("sip") && !scheme.equals("sips")) return null;
        Address address = new Address();
        address.scheme = scheme;
        address.displayName = displayName == null || displayName.isEmpty() ? null : displayName;
        String rest = uri.substring(colon + 1);
        // Only the transport parameter survives parsing here; unlike Linphone, which keeps every
        // URI parameter, the others are dropped and asString leaves them out.
        String[] parts = rest.split(";");
        String hostPart = parts[0];
        for (int i = 1; i < parts.length; i++) {
            String[] param = parts[i].split("=", 2);
            if (param.length == 2 && param[0].equalsIgnoreCase("transport")) {
                for (TransportType type : TransportType.values()) {
                    if (type.name().equalsIgnoreCase(param[1])) address.transport = type;
                }
            }
        }
        int at = hostPart.lastIndexOf('@');
        if (at >= 0) {
            address.username = hostPart.substring(0, at);
            hostPart = hostPart.substring(at + 1);
        }
        int portColon = hostPart.lastIndexOf(':');
        if (portColon >= 0 && hostPart.indexOf(']') < portColon) {
            try {
                address.port = Integer.parseInt(hostPart.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            hostPart = hostPart.substring(0, portColon);
        }
        if (hostPart.isEmpty()) return null;
        address.domain = hostPart;
        return address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomain() {
        return domain;
    }

    /** 0 when the address names no port. */
    public int getPort() {
        return port;
    }

    public TransportType getTransport() {
        return transport == null ? TransportType.Udp : transport;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        StringBuilder uri = new StringBuilder(scheme).append(':');
        if (username != null && !username.isEmpty()) uri.append(username).append('@');
        uri.append(domain);
        if (port > 0) uri.append(':').append(port);
        if (transport != null) uri.append(";transport=").append(transport.name().toLowerCase(Locale.ROOT));
        return uri.toString();
    }

    public String asString() {
        if (displayName == null) return asStringUriOnly();
        return "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    /** Same user, domain and port; display name and parameters aside. */
    public boolean weakEqual(Address other) {
        return other != null && Objects.equals(username, other.username)
                && domain.equalsIgnoreCase(other.domain) && port == other.port;
    }

    @Override
    public String toString() {
        return asString();
    }
}
