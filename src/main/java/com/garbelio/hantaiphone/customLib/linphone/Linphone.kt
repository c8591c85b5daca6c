/*
 * Wraps a Linphone Core for SIP audio and video calls, with incoming calls answered automatically
 * and call outcomes reported to a single callback. The usual order is: init (copies config assets,
 * builds the core, sets video and audio options), then account and transport setup, then
 * startCore, which registers the listener and starts the core. Every method except the path
 * getters and asset copying uses the lateinit core and callback, so it throws if called before
 * init. The listener turns core events into ANSWER, DECLINE and END values, and close hangs up,
 * detaches the views, stops the core and removes the listener.
 */
package com.garbelio.hantaiphone.customLib.linphone

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.TextureView
import com.garbelio.hantaiphone.customLib.linphone._utils.StateChangeEnum
import com.garbelio.hantaiphone.presenter.ui.home.RoundCornersTextureView
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import org.linphone.core.Account
import org.linphone.core.Address
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.CallParams
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.MediaDirection
import org.linphone.core.MediaEncryption
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.core.TransportType
import org.linphone.mediastream.Version

/**
 * Takes the application context, so all config files sit in the app's private files directory.
 */
class Linphone @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private lateinit var core: Core
    private lateinit var onCallStateChanged: (StateChangeEnum) -> Unit
    /**
     * This read-write config is copied from its asset only when absent, so values the core saves
     * to it survive later init calls.
     */
    fun getConfigPath(): String {
        return context.filesDir.absolutePath + "/.linphonerc"
    }

    /**
     * This factory config is overwritten from its asset on every init.
     */
    fun getFactoryConfigPath(): String {
        return context.filesDir.absolutePath + "/linphonerc"
    }

    fun getLinphoneDefaultValuesPath(): String {
        return context.filesDir.absolutePath + "/assistant_linphone_default_values"
    }

    fun getDefaultValuesPath(): String {
        return context.filesDir.absolutePath + "/assistant_default_values"
    }

    /**
     * Assets are copied first because createConfigWithFactory and loadConfigFromXml read the files
     * at those paths. The camera is chosen only after the core exists, since the device list comes
     * from the core.
     */
    fun init(onCallStateChanged: (StateChangeEnum) -> Unit) {
        this.onCallStateChanged = onCallStateChanged
        copyAssetsFromPackage()
        val factory = Factory.instance()
        Factory.instance().enableLogcatLogs(false)
        val config = Factory.instance().createConfigWithFactory(getConfigPath(), getFactoryConfigPath())
        core = factory.createCoreWithConfig(config, context)
        core.loadConfigFromXml(getLinphoneDefaultValuesPath())
        setFrontCamera()
        // The policy object is read, changed, and then assigned back to the core.
        val videoActivationPolicy = core.videoActivationPolicy
        // 当AutomaticallyAccept为true时，表示当收到对方的视频通话请求时，自动接受该请求，开启视频通话。
        // 如果需要手动控制是否接受视频通话请求，则需要将该值设置为false，并在对方请求视频通话时选择接受或拒绝。
        videoActivationPolicy.automaticallyAccept = true
        core.videoActivationPolicy = videoActivationPolicy
        core.isVideoCaptureEnabled = true
        core.isVideoDisplayEnabled = true
        core.isEchoCancellationEnabled = true
        core.setPreferredFramerate(20f)
        core.setDownloadBandwidth(2000)
        core.setUploadBandwidth(1200)
        // Sets these three config flags only on Android versions below 10 (Q).
        if (Version.sdkStrictlyBelow(Build.VERSION_CODES.Q)) {
            core.config.setBool(
                "app",
                "use_self_managed_telecom_manager",
                false
            )
            core.config.setBool(
                "audio",
                "android_disable_audio_focus_requests",
                false
            )
            core.config.setBool(
                "app",
                "user_disabled_self_managed_telecom_manager",
                true
            )
        }
    }

    fun copyAssetsFromPackage() {
        copy("linphonerc_default", getConfigPath(), false)
        copy("linphonerc_factory", getFactoryConfigPath(), true)
        copy("assistant_linphone_default_values", getLinphoneDefaultValuesPath(), true)
        copy("assistant_default_values", getDefaultValuesPath(), true)
    }

    /**
     * Streams the asset in 1024-byte chunks until read returns 0 or -1. FileOutputStream truncates
     * any existing file, so the target ends up as a full copy of the asset.
     */
    private fun copy(from: String, to: String, overrideIfExists: Boolean) {
        val file = File(to)
        // With overrideIfExists false, an existing file is left as is; only the default linphonerc
        // is copied this way.
        if (file.exists() && !overrideIfExists) {
            Log.i("androidMe", "[Preferences] File $to already exists")
        } else {
            Log.i("androidMe", "[Preferences] Overriding $to by $from asset")
            val outputStream = FileOutputStream(file)
            val inputStream = context.assets.open(from)
            val buf = ByteArray(1024)
            var len: Int
            while (inputStream.read(buf).also { len = it } > 0) {
                outputStream.write(buf, 0, len)
            }
            inputStream.close()
            outputStream.flush()
            outputStream.close()
        }
    }

    /**
     * When isSet is false, the localView argument is ignored and the preview window is cleared.
     */
    fun setLocalView(localView: RoundCornersTextureView?, isSet: Boolean) {
        core.isVideoPreviewEnabled = isSet
        if (isSet) {
            core.nativePreviewWindowId = localView
        } else {
            core.nativePreviewWindowId = null
        }
    }

    fun setRemoteView(remoteView: TextureView?) {
        core.nativeVideoWindowId = remoteView
    }

    /**
     * Added to the core in startCore and removed in close, so events arrive only between those
     * calls.
     */
    private val coreListener: CoreListenerStub = object : CoreListenerStub() {

        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State?,
            message: String
        ) {
            // Every incoming call is accepted before the callback receives ANSWER, so the UI is
            // told only after the call has been accepted.
            if (state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia) {
                answerCall()
                this@Linphone.onCallStateChanged(StateChangeEnum.ANSWER)
            } else if (state == Call.State.End || state == Call.State.Error || state == Call.State.Released) {
                if (state == Call.State.Error) {
                    Log.e(
                        "androidMe",
                        "[Context] Call error reason is ${call.errorInfo.protocolCode} / ${call.errorInfo.reason} / ${call.errorInfo.phrase}"
                    )
                } else if (state == Call.State.End) {
                    // DECLINE is reported only for an outgoing call that the remote side ended
                    // with Reason.Declined when no other calls remain. A declined incoming call,
                    // or a declined outgoing call while a second call is still up, produces no
                    // DECLINE here.
                    if (call.dir == Call.Dir.Outgoing && call.errorInfo.reason == Reason.Declined && core.callsNb == 0) {
                        Log.i("androidMe", "[Context] Call has been declined")
                        this@Linphone.onCallStateChanged(StateChangeEnum.DECLINE)
                    }
                }
            }
        }

        // END is reported whenever the core signals that its last call ended, however that call
        // ended.
        override fun onLastCallEnded(core: Core) {
            this@Linphone.onCallStateChanged(StateChangeEnum.END)
        }

        override fun onAccountRegistrationStateChanged(
            core: Core,
            account: Account,
            state: RegistrationState?,
            message: String
        ) {
        }
    }

    /**
     * The listener is added before start, so state changes raised during startup are also
     * delivered.
     */
    fun startCore() {
        core.addListener(coreListener)
        core.start()
    }

    /**
     * Prefers the first device whose name contains "front", ignoring case. Otherwise it takes the
     * first device that is not the static picture. It returns whether any device was set.
     */
    private fun setFrontCamera(): Boolean {
        var defaultCamera: String? = null
        for (camera in core.videoDevicesList) {
            if (camera.contains("front", ignoreCase = true)) {
                defaultCamera = camera
                break
            }
        }
        if (defaultCamera == null) { // No front camera, for devices with only one camera or weird hardware
            for (camera in core.videoDevicesList) {
                if (camera != "StaticImage: Static picture") { // Prevent to select the static picture as capture device
                    defaultCamera = camera
                    break
                }
            }
        }
        if (defaultCamera != null) {
            core.setVideoDevice(defaultCamera)
            return true
        }
        return false
    }

    fun isIpv6Enabled(isIpv6Enabled: Boolean) {
        core.isIpv6Enabled = isIpv6Enabled
    }

    /**
     * If the primary contact cannot be parsed, it returns without changing anything.
     */
    fun displayUsername(displayName: String, username: String) {
        val address = core.createPrimaryContactParsed() ?: return
        address.displayName = displayName; address.username = username
        core.primaryContact = address.asString()
    }

    /**
     * UDP and TCP share the given port, and TLS gets -1. The transports object is changed and then
     * assigned back.
     */
    fun setTransportPort(port: Int) {
        val transports = core.transports
        transports.udpPort = port
        transports.tcpPort = port
        transports.tlsPort = -1
        core.transports = transports
    }

    /**
     * The match is case-sensitive, so "udp" gives UDP and "tcp" gives TCP, while "UDP", "tls" or
     * an empty string all give TLS. Each call adds one more auth info and account and makes that
     * account the default. Earlier accounts stay in the core.
     */
    fun login(username: String, password: String, domain: String, transportType2: String) {
        val transportType: TransportType = if (transportType2 == "udp") {
            TransportType.Udp
        } else if (transportType2 == "tcp") {
            TransportType.Tcp
        } else {
            TransportType.Tls
        }

        val authInfo = Factory.instance()
            .createAuthInfo(
                username,  // Username
                null,  // User ID
                password,  // Password
                null,  // HA1
                null,  // Realm
                domain,  // Domain
                null  // Algorithm
            )
        // Create account in Linphone
        val params = core.createAccountParams()
        // A unique identifier associated with the account, in the form of a SIP URI
        val identity = Factory.instance().createAddress("sip:$username@$domain")
        params.identityAddress = identity
        // If the domain cannot be parsed, address is null and the server address is set to null.
        val address = Factory.instance().createAddress("sip:$domain")
        address?.transport = transportType
        params.serverAddress = address
        params.setRegisterEnabled(true)
        val account = core.createAccount(params)
        core.addAuthInfo(authInfo)
        core.addAccount(account)
        core.defaultAccount = account
    }

    /**
     * The !! throws a NullPointerException when remoteSipUri cannot be parsed into an address.
     */
    fun startCall(remoteSipUri: String, isVideo: Boolean) {
        if (isVideo) {
            val address = Factory.instance().createAddress(remoteSipUri)!!
            startVideoCall(address)
        } else {
            val address = Factory.instance().createAddress(remoteSipUri)!!
            startAudioCall(address)
        }
    }

    /**
     * If createCallParams returns null, the call falls through to an invite without params.
     */
    private fun startAudioCall(
        address: Address,
        forceZRTP: Boolean = false,
        localAddress: Address? = null
    ) {
        val params = core.createCallParams(null)
        params?.isVideoEnabled = false
        startCall(
            address,
            params,
            forceZRTP,
            localAddress
        )
    }

    private fun startVideoCall(
        address: Address,
        forceZRTP: Boolean = false,
        localAddress: Address? = null
    ) {
        val params = core.createCallParams(null)
        params?.isVideoEnabled = true
        params?.videoDirection = MediaDirection.SendRecv
        startCall(
            address,
            params,
            forceZRTP,
            localAddress
        )
    }

    /**
     * It returns silently when the network is unreachable, because showMassage discards its text.
     * An existing current call is paused before the new invite, so the user ends up with two
     * calls.
     */
    private fun startCall(
        address: Address,
        callParams: CallParams? = null,
        forceZRTP: Boolean = false,
        localAddress: Address? = null
    ) {
        if (!core.isNetworkReachable) {
            showMassage("Network unreachable, abort outgoing call")
            return
        }
        val currentCall = core.currentCall
        if (currentCall != null) {
            showMassage("Found current call [" + currentCall.remoteAddress.asStringUriOnly() + "], pausing it first")
            currentCall.pause()
        }

        val params: CallParams?
        if (callParams == null) {
            params = core.createCallParams(null)
        } else {
            params = callParams
        }
        if (params == null) {
            val call = core.inviteAddress(address)
            showMassage("Starting call $call without params")
        } else {
            if (forceZRTP) {
                params.mediaEncryption = MediaEncryption.ZRTP
            }

            // Picks the first account whose identity weakly equals localAddress. If none matches,
            // the call goes out with the default account.
            if (localAddress != null) {
                var accountFound: Account? = null
                for (account in core.accountList) {
                    val accountAddress = account.params.identityAddress
                    if (accountAddress != null && accountAddress.weakEqual(localAddress)) {
                        accountFound = account
                        break
                    }
                }
                if (accountFound != null) {
                    params.account = accountFound
                    showMassage("Using account matching address " + localAddress.asStringUriOnly() + " as From")
                } else {
                    showMassage("Failed to find account matching address " + localAddress.asStringUriOnly())
                }
            }

            val call = core.inviteAddressWithParams(address, params)
            showMassage(if (call == null) "Failed to start call" else "Starting call " + call.currentParams)
        }
    }

    /**
     * Also calls toggleSpeaker, so changing the mic state routes the current call's output to the
     * speaker.
     */
    fun micEnabled(isMicEnabled: Boolean) {
        core.isMicEnabled = isMicEnabled
        toggleSpeaker()
    }

    /**
     * Mutes the mic before checking for calls, so it mutes even when no call exists. It then
     * terminates the current call or, if none, the first call in the list.
     */
    fun hangUp() {
        micEnabled(false)
        if (core.callsNb == 0) return
        val call = if (core.currentCall != null) core.currentCall else core.calls[0]
        call?.terminate()
    }

    /**
     * Always turns video on with SendRecv, whatever the current video state is. Only the local
     * preview follows isSetLocal.
     */
    fun toggleVideo(localView: RoundCornersTextureView?, isSetLocal: Boolean) {
        if (core.callsNb == 0) return
        val call = if (core.currentCall != null) core.currentCall else core.calls[0]
        if (call == null) return
        setLocalView(localView, isSetLocal)
        val params = core.createCallParams(call)
        params?.isVideoEnabled = true
        params?.videoDirection = MediaDirection.SendRecv
        call.update(params)
    }

    /**
     * Picks the first device that is neither the current device nor the static picture. With a
     * front and a back camera this flips between them. With one camera nothing changes.
     */
    fun toggleCamera() {
        val currentDevice = core.videoDevice
        for (device in core.videoDevicesList) {
            if (device != currentDevice && device != "StaticImage: Static picture") { // Do not let the user choose the static image as the default video device
                core.videoDevice = device
                break
            }
        }
    }

    /**
     * Only switches to the speaker and never back. With no current call, both reads and writes go
     * through ?. and do nothing.
     */
    fun toggleSpeaker() {
        val currentAudioDevice = core.currentCall?.outputAudioDevice

        val speakerEnabled =
            currentAudioDevice?.type == AudioDevice.Type.Speaker
        if (speakerEnabled) return

        // Route the current call's output to the first speaker device
        for (audioDevice in core.audioDevices) {
            if (audioDevice.type == AudioDevice.Type.Speaker) {
                core.currentCall?.outputAudioDevice = audioDevice
                return
            }
        }
    }

    /**
     * Paused or Pausing leads to resume. Any other state, including Resuming or Connected, leads
     * to pause.
     */
    fun pauseOrResume() {
        if (core.callsNb == 0) return
        val call = if (core.currentCall != null) core.currentCall else core.calls[0]
        if (call == null) return
        if (call.state == Call.State.Paused || call.state == Call.State.Pausing) {
            if (call.state != Call.State.Resuming) {
                call.resume()
            }
        } else {
            call.pause()
        }
    }

    /**
     * Accepts the current call, or the first call, using params the core derives from that same
     * call.
     */
    private fun answerCall() {
        if (core.callsNb == 0) return
        val call = if (core.currentCall != null) core.currentCall else core.calls[0]
        if (call == null) return
        call.acceptWithParams(core.createCallParams(call))
    }

    /**
     * Hangs up before stopping the core so the call is terminated while the core still runs. The
     * listener is removed only after stop, so events raised while stopping still reach the
     * callback.
     */
    fun close() {
        hangUp()
        setLocalView(null, false)
        setRemoteView(null)
        core.stop()
        core.removeListener(coreListener)
    }

    /**
     * The body is empty, so every status message passed here is discarded.
     */
    private fun showMassage(msg: String) {}


}
