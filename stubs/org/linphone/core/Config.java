// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): the engine's
// settings, kept as the app sets them.
package org.linphone.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Config {
    private final String path;
    private final String factoryPath;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * The paths are kept only: unlike Linphone, no file is read or written.
     */
    Config(String path, String factoryPath) {
        this.path = path;
        this.factoryPath = factoryPath;
    }

    public void setBool(String section, String key, boolean value) {
        values.put(section + "/" + key, value ? "1" : "0");
    }
}
