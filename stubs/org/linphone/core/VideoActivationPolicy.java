// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): whether video is
// accepted automatically.
package org.linphone.core;

/**
 * The SDK's policy also has an automatically-initiate flag; this stub keeps only the accept flag.
 */
public class VideoActivationPolicy {
    private boolean automaticallyAccept;

    public boolean getAutomaticallyAccept() {
        return automaticallyAccept;
    }

    public void setAutomaticallyAccept(boolean automaticallyAccept) {
        this.automaticallyAccept = automaticallyAccept;
    }
}
