// Stand-in for the Linphone SDK (SIP/video engine, not served by a registry). The core keeps what
// the app sets (settings, accounts, transports, devices, listeners) and, once started, listens on
// its UDP transport port: a datagram starting "INVITE" makes an incoming call, "BYE" ends a call,
// "SIP/2.0 200" answers an outgoing one. Listeners are called on the main looper. No media.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Core {
    private static final String TAG = "Linphone";
    private static final int DEFAULT_SIP_PORT = 5060;

    private final Config config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "linphone-send");
        thread.setDaemon(true);
        return thread;
    });
    private final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final AudioDevice[] audioDevices = {
            new AudioDevice("Microphone", AudioDevice.Type.Microphone),
            new AudioDevice("Speaker", AudioDevice.Type.Speaker)
    };
    private final String[] videoDevices = {"StaticImage: Static picture"};

    private volatile Call currentCall;
    private Account defaultAccount;
    private Transports transports = new Transports();
    private VideoActivationPolicy videoActivationPolicy = new VideoActivationPolicy();
    private String xmlConfigPath;
    private String primaryContact = "sip:localhost";
    private String videoDevice = videoDevices[0];
    private boolean videoCaptureEnabled;
    private boolean videoDisplayEnabled;
    private boolean videoPreviewEnabled;
    private boolean echoCancellationEnabled;
    private boolean ipv6Enabled = true;
    private boolean micEnabled = true;
    private boolean networkReachable = true;
    private float preferredFramerate;
    private int downloadBandwidth;
    private int uploadBandwidth;
    private Object nativePreviewWindowId;
    private Object nativeVideoWindowId;
    private DatagramSocket socket;
    private Thread receiver;

    Core(Config config) {
        this.config = config;
    }

    // ---- lifecycle and signalling

    /** Opens the UDP transport port; 0 when listening, -1 when the port can't be had. */
    public synchronized int start() {
        if (socket != null) return 0;
        int port = transports.getUdpPort();
        // A negative port opens nothing here and port 0 gets any free port, whereas Linphone
        // treats -1 as a random port and 0 as disabled.
        if (port < 0) return 0;
        DatagramSocket opened;
        try {
            // Only UDP is opened here; Linphone also listens on the TCP and TLS ports when they
            // are set.
            opened = new DatagramSocket(port);
        } catch (IOException e) {
            Log.e(TAG, "Cannot listen on UDP port " + port + ": " + e.getMessage());
            return -1;
        }
        socket = opened;
        receiver = new Thread(() -> receive(opened), "linphone-udp-" + port);
        receiver.setDaemon(true);
        receiver.start();
        log("Listening on UDP port " + opened.getLocalPort());
        return 0;
    }

    /** Closes the port; it is free again when this returns. */
    public synchronized void stop() {
        if (socket == null) return;
        socket.close();
        try {
            receiver.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socket = null;
        receiver = null;
    }

    private void receive(DatagramSocket opened) {
        byte[] buffer = new byte[65535];
        while (!opened.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                opened.receive(packet);
            } catch (IOException e) {
                break;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(),
                    StandardCharsets.UTF_8);
            onDatagram(text, packet.getSocketAddress());
        }
    }

    private void onDatagram(String text, SocketAddress from) {
        log("Received from " + from + ": " + text.split("\r?\n", 2)[0]);
        Call known = callFrom(from);
        if (text.startsWith("INVITE")) {
            if (known != null) return; // a resent INVITE of a call already there
            Address remote = Address.parse(header(text, "From", "f"));
            if (remote == null) {
                InetSocketAddress source = (InetSocketAddress) from;
                String host = source.getAddress().getHostAddress();
                if (source.getAddress() instanceof Inet6Address) host = "[" + host + "]";
                remote = Address.parse("sip:" + host + ":" + source.getPort());
            }
            CallParams params = new CallParams();
            params.setVideoEnabled(videoActivationPolicy.getAutomaticallyAccept());
            Call call = new Call(this, Call.Dir.Incoming, remote, from, params);
            calls.add(call);
            // Unlike Linphone, nothing goes back to the caller while it rings: no 100 Trying and
            // no 180 Ringing.
            changeState(call, Call.State.IncomingReceived, "Incoming call");
        } else if (text.startsWith("BYE")) {
            // A BYE from an unknown peer still ends the current or first call. Linphone matches a
            // BYE to its dialog and answers it with 200 OK, which is never sent here.
            Call call = known != null ? known : currentCall;
            if (call == null && !calls.isEmpty()) call = calls.get(0);
            if (call != null) ended(call, "Call ended");
        } else if (text.startsWith("SIP/2.0 200") && known != null && known.getDir() == Call.Dir.Outgoing
                && known.getState() == Call.State.OutgoingProgress) {
            // Only a 200 is heeded: error replies are ignored and no ACK goes back. So, unlike
            // Linphone, a refused or unanswered outgoing call stays in OutgoingProgress with no
            // timeout.
            connected(known);
        }
    }

    private Call callFrom(SocketAddress from) {
        for (Call call : calls) {
            if (from.equals(call.peer) && !call.isOver()) return call;
        }
        return null;
    }

    private static String header(String message, String name, String shortName) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            String key = line.substring(0, colon).trim();
            if (key.equalsIgnoreCase(name) || key.equalsIgnoreCase(shortName)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    void send(SocketAddress to, String message) {
        DatagramSocket opened;
        synchronized (this) {
            opened = socket;
        }
        if (opened == null || to == null) return;
        sender.execute(() -> {
            try {
                byte[] data = message.getBytes(StandardCharsets.UTF_8);
                opened.send(new DatagramPacket(data, data.length, to));
            } catch (IOException e) {
                Log.e(TAG, "Cannot send to " + to + ": " + e.getMessage());
            }
        });
    }

    void connected(Call call) {
        currentCall = call;
        changeState(call, Call.State.Connected, "Connected");
        changeState(call, Call.State.StreamsRunning, "Streams running");
    }

    /** Ends a call once, whether the peer or the app hangs up first. */
    void ended(Call call, String message) {
        synchronized (calls) {
            if (call.isOver()) return;
            changeState(call, Call.State.End, message);
            changeState(call, Call.State.Released, "Call released");
            calls.remove(call);
            if (currentCall == call) currentCall = null;
        }
        if (calls.isEmpty()) {
            mainHandler.post(() -> {
                for (CoreListenerStub listener : listeners) listener.onLastCallEnded(this);
            });
        }
    }

    void changeState(Call call, Call.State state, String message) {
        call.setState(state);
        log("Call " + call.getRemoteAddress().asStringUriOnly() + " " + state);
        mainHandler.post(() -> {
            for (CoreListenerStub listener : listeners) {
                listener.onCallStateChanged(this, call, state, message);
            }
        });
    }

    private void log(String message) {
        if (Factory.logcatLogs) Log.i(TAG, message);
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    // ---- calls

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public CallParams createCallParams(Call call) {
        CallParams current = call != null ? call.getCurrentParams() : null;
        return current != null ? current.copy() : new CallParams();
    }

    public Call inviteAddress(Address address) {
        return inviteAddressWithParams(address, createCallParams(null));
    }

    /** Sends an INVITE to the address; a "SIP/2.0 200" reply from there connects the call. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        int port = address.getPort() > 0 ? address.getPort() : DEFAULT_SIP_PORT;
        // The domain is resolved as a plain host name on the caller's thread, with no SIP SRV
        // lookup as in Linphone. The address's transport parameter is ignored, so the call always
        // goes over UDP.
        SocketAddress peer = new InetSocketAddress(address.getDomain(), port);
        CallParams callParams = params != null ? params.copy() : new CallParams();
        Call call = new Call(this, Call.Dir.Outgoing, address, peer, callParams);
        calls.add(call);
        currentCall = call;
        changeState(call, Call.State.OutgoingInit, "Starting outgoing call");
        Address from = Address.parse(primaryContact);
        // The INVITE carries only From and To, with no Via, Call-ID, CSeq or SDP body, unlike the
        // full request Linphone sends.
        send(peer, "INVITE " + address.asStringUriOnly() + " SIP/2.0\r\nFrom: <"
                + (from != null ? from.asStringUriOnly() : primaryContact) + ">\r\nTo: <"
                + address.asStringUriOnly() + ">\r\n\r\n");
        changeState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    // ---- accounts and identity

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(params);
    }

    public void addAccount(Account account) {
        // Unlike Linphone, no REGISTER is sent and onAccountRegistrationStateChanged is never
        // called.
        accounts.add(account);
    }

    public Account[] getAccountList() {
        return accounts.toArray(new Account[0]);
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Account defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public void addAuthInfo(AuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public String getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(String primaryContact) {
        this.primaryContact = primaryContact;
    }

    public Address createPrimaryContactParsed() {
        return Address.parse(primaryContact);
    }

    // ---- network

    public Transports getTransports() {
        return transports.copy();
    }

    /** A started core moves to the new UDP port at once. */
    public synchronized void setTransports(Transports transports) {
        boolean moved = socket != null && transports.getUdpPort() != this.transports.getUdpPort();
        this.transports = transports.copy();
        if (moved) {
            stop();
            start();
        }
    }

    public boolean isIpv6Enabled() {
        return ipv6Enabled;
    }

    /**
     * Kept only: the socket is bound the same way either way, whereas Linphone stops using IPv6
     * when it is off.
     */
    public void setIpv6Enabled(boolean ipv6Enabled) {
        this.ipv6Enabled = ipv6Enabled;
    }

    /**
     * Always true here; Linphone reports the real network state.
     */
    public boolean isNetworkReachable() {
        return networkReachable;
    }

    /**
     * Kept only, as is the upload value: unlike Linphone, no stream is limited.
     */
    public void setDownloadBandwidth(int bandwidth) {
        downloadBandwidth = bandwidth;
    }

    public void setUploadBandwidth(int bandwidth) {
        uploadBandwidth = bandwidth;
    }

    // ---- settings

    public Config getConfig() {
        return config;
    }

    /** Kept only: the stand-in has no settings the file could change. */
    public void loadConfigFromXml(String path) {
        xmlConfigPath = path;
    }

    public VideoActivationPolicy getVideoActivationPolicy() {
        return videoActivationPolicy;
    }

    public void setVideoActivationPolicy(VideoActivationPolicy videoActivationPolicy) {
        this.videoActivationPolicy = videoActivationPolicy;
    }

    public boolean isVideoCaptureEnabled() {
        return videoCaptureEnabled;
    }

    public void setVideoCaptureEnabled(boolean enabled) {
        videoCaptureEnabled = enabled;
    }

    public boolean isVideoDisplayEnabled() {
        return videoDisplayEnabled;
    }

    public void setVideoDisplayEnabled(boolean enabled) {
        videoDisplayEnabled = enabled;
    }

    public boolean isVideoPreviewEnabled() {
        return videoPreviewEnabled;
    }

    public void setVideoPreviewEnabled(boolean enabled) {
        videoPreviewEnabled = enabled;
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellationEnabled;
    }

    public void setEchoCancellationEnabled(boolean enabled) {
        echoCancellationEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public void setPreferredFramerate(float framerate) {
        preferredFramerate = framerate;
    }

    // ---- devices and views

    /** The host has no camera: only the static picture is offered. */
    public String[] getVideoDevicesList() {
        return videoDevices.clone();
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(String videoDevice) {
        this.videoDevice = videoDevice;
    }

    /**
     * A fixed microphone and speaker, whatever the device has; Linphone lists the real ones.
     */
    public AudioDevice[] getAudioDevices() {
        return audioDevices.clone();
    }

    public Object getNativePreviewWindowId() {
        return nativePreviewWindowId;
    }

    public void setNativePreviewWindowId(Object windowId) {
        nativePreviewWindowId = windowId;
    }

    public Object getNativeVideoWindowId() {
        return nativeVideoWindowId;
    }

    public void setNativeVideoWindowId(Object windowId) {
        nativeVideoWindowId = windowId;
    }
}
