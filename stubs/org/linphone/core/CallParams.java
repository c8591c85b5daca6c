// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): the parameters of a
// call.
package org.linphone.core;

public class CallParams {
    private boolean videoEnabled;
    private MediaDirection videoDirection = MediaDirection.Inactive;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private Account account;

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.videoEnabled = videoEnabled;
        copy.videoDirection = videoDirection;
        copy.mediaEncryption = mediaEncryption;
        copy.account = account;
        return copy;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public MediaDirection getVideoDirection() {
        return videoDirection;
    }

    public void setVideoDirection(MediaDirection videoDirection) {
        this.videoDirection = videoDirection;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    /**
     * Only stored: no media flows here, so nothing is encrypted.
     */
    public void setMediaEncryption(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
