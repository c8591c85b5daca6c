// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry): one call and its
// state. Signalling is the plain datagrams Core sends and reads; there is no media.
package org.linphone.core;

import java.net.SocketAddress;

public class Call {
    public enum State {
        IncomingReceived, IncomingEarlyMedia, OutgoingInit, OutgoingProgress, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Error, End, Released
    }

    public enum Dir {
        Outgoing, Incoming
    }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    final SocketAddress peer;
    private volatile State state;
    private volatile CallParams currentParams;
    /**
     * Never changes here: unlike Linphone, a failed or ended call still reports Reason.None, code
     * 0 and an empty phrase.
     */
    private final ErrorInfo errorInfo = new ErrorInfo(Reason.None, 0, "");
    private volatile AudioDevice outputAudioDevice;

    Call(Core core, Dir dir, Address remoteAddress, SocketAddress peer, CallParams params) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.peer = peer;
        this.currentParams = params;
    }

    void setState(State state) {
        this.state = state;
    }

    boolean isOver() {
        return state == State.End || state == State.Released || state == State.Error;
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice outputAudioDevice) {
        this.outputAudioDevice = outputAudioDevice;
    }

    /** Answers a ringing incoming call: it becomes the current call. */
    public void acceptWithParams(CallParams params) {
        boolean ringing = state == State.IncomingReceived || state == State.IncomingEarlyMedia;
        if (dir != Dir.Incoming || !ringing) return;
        if (params != null) currentParams = params.copy();
        core.send(peer, "SIP/2.0 200 OK\r\n\r\n");
        core.connected(this);
    }

    /** Hangs up: the peer is sent a BYE, then the call ends. */
    public void terminate() {
        if (isOver()) return;
        core.send(peer, "BYE " + remoteAddress.asStringUriOnly() + " SIP/2.0\r\n\r\n");
        core.ended(this, "Call terminated");
    }

    /**
     * Like resume below, this is only local: unlike Linphone, no re-INVITE tells the peer the call
     * is held.
     */
    public void pause() {
        if (state != State.StreamsRunning) return;
        core.changeState(this, State.Pausing, "Pausing call");
        core.changeState(this, State.Paused, "Call paused");
    }

    public void resume() {
        if (state != State.Paused) return;
        core.changeState(this, State.Resuming, "Resuming call");
        core.changeState(this, State.StreamsRunning, "Streams running");
    }

    /**
     * Only the params change here; Linphone would renegotiate the call with the peer.
     */
    public void update(CallParams params) {
        if (params != null) currentParams = params.copy();
    }
}
