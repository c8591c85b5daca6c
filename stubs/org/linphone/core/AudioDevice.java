// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): an audio device a
// call can use.
package org.linphone.core;

public class AudioDevice {
    public enum Type {
        /**
         * Linphone's enum has more types, such as Bluetooth.
         */
        Microphone, Speaker
    }

    private final String deviceName;
    private final Type type;

    AudioDevice(String deviceName, Type type) {
        this.deviceName = deviceName;
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
