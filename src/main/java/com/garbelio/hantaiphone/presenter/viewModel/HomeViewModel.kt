/*
 * Drives the home keypad screen of a door-phone unit. It builds a typed number, then either starts
 * a ring request or checks a parking or door password, and reports call progress through state
 * flows the UI observes. Outgoing messages go through sendData, which pushes the same string over
 * MQTT, socket and serial. Incoming data from allData is handed to RingIphone, whose callback sets
 * massageShow; a collector on that flow then drives the microphone, the ring timer and end-of-call
 * cleanup. Init starts every collector, and cancelCollect stops them together with Linphone and
 * both timers.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.customLib.features.AndroidIP
import com.garbelio.hantaiphone.customLib.linphone.Linphone
import com.garbelio.hantaiphone.customLib.linphone._utils.StateChangeEnum
import com.garbelio.hantaiphone.customLib.timer.CustomTimer
import com.garbelio.hantaiphone.customLib.toast.CustomToast
import com.garbelio.hantaiphone.data.repository.ConnectionRepository
import com.garbelio.hantaiphone.data.services._utils.receiveData.NEW_MASSAGE
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.data.services._utils.sendData.SocketEnum
import com.garbelio.hantaiphone.data.useCase.SendMQTTData
import com.garbelio.hantaiphone.data.useCase.SendSerialData
import com.garbelio.hantaiphone.data.useCase.SendSocketData
import com.garbelio.hantaiphone.db.InsertDefault
import com.garbelio.hantaiphone.db.repository.PasswordRepository
import com.garbelio.hantaiphone.domain._utils.MainData
import com.garbelio.hantaiphone.domain.checkData.RingIphone
import com.garbelio.hantaiphone.domain.checkData._utils.RingIphoneData2
import com.garbelio.hantaiphone.domain.checkData._utils.RingIphoneEnum
import com.garbelio.hantaiphone.domain.useCase.mainTop.MainUseCase
import com.garbelio.hantaiphone.presenter.ui.home.RoundCornersTextureView
import com.garbelio.hantaiphone.presenter.ui.home._utils.ConnectionData
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnterData
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnterEnum
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.DoorPhoneEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * customTimerRing and customTimerEnter are separate instances, so stopping the ring timeout never
 * touches the password-entry timeout, and the reverse.
 */
class HomeViewModel @Inject constructor(
    connectionRepository: ConnectionRepository,
    mainUseCase: MainUseCase,
    val linphone: Linphone,
    val sendMQTTData: SendMQTTData,
    val sendSocketData: SendSocketData,
    val sendSerialData: SendSerialData,
    val dataStoreManager: DataStoreManager,
    private val ringIphone: RingIphone,
    private val insertDefault: InsertDefault,
    private val passwordRepository: PasswordRepository,
    private val customToast: CustomToast,
    private val customTimerRing: CustomTimer,
    private val customTimerEnter: CustomTimer
) : ViewModel() {

     /**
      * Exposed unchanged from MainUseCase; only allData is collected here.
      */
     val rawData = mainUseCase.rawData
    val allData = mainUseCase.allData
    /**
     * Append-only: getAllData adds every MainData emitted by allData, and nothing here removes
     * entries.
     */
    private val _dataList = mutableStateListOf<MainData>()
    val dataList: SnapshotStateList<MainData> = _dataList
    var typeUpdate = 2

    val conMQTTGlobal = connectionRepository.conMQTTGlobal
    val conMQTTLocal = connectionRepository.conMQTTLocal
    val conSerial = connectionRepository.conSerial
    val conGateway = connectionRepository.conGateway
    val conIphone = connectionRepository.conIphone
    val conElevator = connectionRepository.conElevator
    /**
     * Pairs each connection source with the label the UI shows beside its status.
     */
    val statusList = listOf(
        ConnectionData(ReceiveEnum.MQTT_GLOBAL, "MQTT Global"),
        ConnectionData(ReceiveEnum.MQTT_LOCAL, "MQTT Local"),
        ConnectionData(ReceiveEnum.SERIAL, "Serial"),
        ConnectionData(ReceiveEnum.SOCKET_GATEWAY, "Gateway"),
        ConnectionData(ReceiveEnum.SOCKET_IPHONE, "Iphone"),
        ConnectionData(ReceiveEnum.SOCKET_ELEVATOR, "Elevator")
    )

    /**
     * Order matters: homeEnter falls back to index 0, the unit-number mode, for any type not
     * found.
     */
    private val homeEnterList = arrayListOf(
        HomeEnterData(HomeEnterEnum.UNIT_NUMBER, "Enter Unit Number"),
        HomeEnterData(HomeEnterEnum.PARKING_PASS, "Enter Parking Password"),
        HomeEnterData(HomeEnterEnum.DOOR_PASS, "Enter Door Password")
    )
    /**
     * Updated only by followHomeEnter's collector, so it can lag _homeEnter until that coroutine
     * runs; checkStartCall and checkHomeEnter branch on this copy.
     */
    private var currentHomeEnter = HomeEnterEnum.UNIT_NUMBER
    private val _homeEnter = MutableStateFlow(homeEnterList[0])
    val homeEnter: StateFlow<HomeEnterData> = _homeEnter

    private val _download = MutableStateFlow(false)
    val download: StateFlow<Boolean> = _download
    private val _downloading = MutableStateFlow(false)
    val downloading: StateFlow<Boolean> = _downloading

    /**
     * Shared instances looked up by enum. Because StateFlow skips a value equal to its current
     * one, setting the same entry twice in a row does not re-run followStatusConnect.
     */
    private val iphoneMassage = arrayListOf(
        RingIphoneData2(RingIphoneEnum.CONNECT, "Connect"),
        RingIphoneData2(RingIphoneEnum.TALKING, "Talking"),
        RingIphoneData2(RingIphoneEnum.TALK_END, "Talk End"),
        RingIphoneData2(RingIphoneEnum.OPEN_DOOR, "Open Door"),
        RingIphoneData2(RingIphoneEnum.PASSWORD_FAIL, "Password Fail"),
        RingIphoneData2(RingIphoneEnum.PASSWORD_SUCCESS, "Password Success"),
        RingIphoneData2(RingIphoneEnum.CONNECT_FAIL, "Connection Fail"),
        RingIphoneData2(RingIphoneEnum.RINGING, "Ringing ..."),
        RingIphoneData2(RingIphoneEnum.NONE, "")
    )
    /**
     * Starts at NONE, which followStatusConnect treats as end of call, so the first collection on
     * init turns the mic off and clears the entry.
     */
    private val _massageShow = MutableStateFlow(
        RingIphoneData2(
            RingIphoneEnum.NONE,
            ""
        )
    )
    val massageShow: StateFlow<RingIphoneData2> = _massageShow
    /**
     * Secondary line, set by getAllData to " - " plus the caller type label and
     * task.iphoneNumberRing; every other status change blanks it first.
     */
    private val _massage2Show = MutableStateFlow("")
    val massage2Show: StateFlow<String> = _massage2Show


    /**
     * Holds the entry across startCall's one-second delay, during which _unitNumber may be cleared
     * by afterEndCall.
     */
    private var _unitNumber2 = ""

    /**
     * The keypad entry; it holds a unit number or a password depending on currentHomeEnter.
     */
    private val _unitNumber = MutableStateFlow("")
    val unitNumber: StateFlow<String> = _unitNumber

    private val _setting = MutableStateFlow(false)
    val setting: StateFlow<Boolean> = _setting

    private val _localVideo = MutableStateFlow(false)
    val localVideo: StateFlow<Boolean> = _localVideo

    /**
     * Loaded from DataStore by getAll. Until then the type is NONE and the number "0", which make
     * changeIphoneType return "O" and changeIphoneType2 return "DA".
     */
    private val _iphoneType = MutableStateFlow(IphoneName("", IphoneTypeEnum.NONE, "0", false))

    /**
     * Filled by getMasterPass's collector and compared by startSetting.
     */
    private var masterPass = ""
    private var updatePass = "44244"

    fun startDownload(b: Boolean) {
        _download.value = b
    }
    fun startDownloading(b: Boolean) {
        _downloading.value = b
    }

    /**
     * Only sets the flow. Clearing the entry and starting the timeout happen in followHomeEnter
     * when the new value is collected.
     */
    fun homeEnter(homeEnter: HomeEnterEnum) {
        _homeEnter.value = homeEnterList.find { it.type == homeEnter } ?: homeEnterList[0]
    }

    private fun massageShow(massageShow: RingIphoneData2) {
        _massageShow.value = massageShow
    }
    private fun massage2Show(massageShow: String) {
        _massage2Show.value = massageShow
    }

    private fun initLinphone() {
        // The callback maps Linphone state changes: an answer sets the local video flag, an end
        // runs afterEndCall, a decline only logs, and any other state falls through with no
        // action.
        linphone.init {
            when (it) {
                StateChangeEnum.ANSWER -> {
                    localVideo()
                }

                StateChangeEnum.END -> {
                    afterEndCall("END")
                }

                StateChangeEnum.DECLINE -> {
                    Log.d("androidMe", "initLinphone: StateChangeEnum.DECLINE")
                }
            }

        }
        // These settings are applied before startCore, and the mic starts muted until
        // followStatusConnect sees TALKING.
        linphone.isIpv6Enabled(false)
        linphone.setTransportPort(5062)
        linphone.displayUsername("displayName5", "username5")
        linphone.startCore()
        micEnabled(false)
    }

    private fun micEnabled(b: Boolean) {
        linphone.micEnabled(b)
    }

    private fun startCall() {
        // Saved first because hangUp may end a call, and afterEndCall would then clear
        // _unitNumber. It is written back after the delay so that createRingCode reads the typed
        // unit.
        _unitNumber2 = _unitNumber.value
        hangUp()
        viewModelScope.launch(Dispatchers.IO) {
            // Announces this device first. For example, type IPHONE with number "02" gives
            // "$-ip-I-02-" plus the address and "#"; the one-second delay separates this message
            // from the ring code.
            sendData("$-ip-" + changeIphoneType() + "-" + _iphoneType.value.number + "-" + AndroidIP().getAndroidIP() + "#")
            delay(1000)
            unitNumber2(_unitNumber2)
            Log.d("androidMe", "startCall: " + _iphoneType.value.isNew)
            sendData(createRingCode())
        }
    }

    private fun hangUp() {
        linphone.hangUp()
    }

    fun toggleVideo(localView: RoundCornersTextureView?, b: Boolean) {
        linphone.toggleVideo(localView, b)
    }

    private fun closeLinphone() {
        linphone.close()
    }

    /**
     * New-style devices send the one-letter type and the raw number; others send the two-letter
     * code from changeIphoneType2. With unit "7", a new IPHONE "02" gives "$-OOI0250007#" and an
     * old IPHONE "02" gives "$-OODB50007#".
     */
    private fun createRingCode(): String {
        if (_iphoneType.value.isNew) {
            return "$" + "-" + "OO" + changeIphoneType() + _iphoneType.value.number + checkIsDoorBell() + "#"

        } else {
            return "$" + "-" + "OO" + changeIphoneType2(_iphoneType.value.type, _iphoneType.value.number) + checkIsDoorBell() + "#"
        }
    }
    /**
     * A door bell ends with the fixed "41" and ignores the entry. Any other type appends "5" and
     * the unit padded by unitTO4, which throws if the entry is not numeric.
     */
    private fun checkIsDoorBell():String{

         if(_iphoneType.value.type==IphoneTypeEnum.DOOR_BELL){
            return "41"
         }else{
             return "5" + unitTO4(_unitNumber.value)
         }
    }


    /**
     * Numbers not listed fall back to the default code for that type: "DD" for parking and "DA"
     * for the rest. For example, ELEVATOR "05" gives "DA".
     */
    private fun changeIphoneType2(typeIphone: IphoneTypeEnum, numIphone: String): String {
        when (typeIphone) {
            IphoneTypeEnum.NONE -> {
                return "DA"
            }

            IphoneTypeEnum.IPHONE -> {
                return when (numIphone) {
                    "02" -> "DB"
                    "03" -> "DG"
                    "04" -> "DK"
                    else -> "DA"
                }
            }

            IphoneTypeEnum.ELEVATOR -> {
                return when (numIphone) {
                    "01" -> "DN"
                    "02" -> "DO"
                    "03" -> "DP"
                    "04" -> "DQ"
                    else -> "DA"
                }

            }

            IphoneTypeEnum.DOOR_BELL -> {
                return when (numIphone) {
                    "01" -> "DC"
                    "02" -> "DH"
                    "03" -> "DI"
                    "04" -> "DL"
                    else -> "DA"
                }
            }

            IphoneTypeEnum.PARKING -> {
                return when (numIphone) {
                    "02" -> "DE"
                    "03" -> "DJ"
                    "04" -> "DM"
                    else -> "DD"
                }
            }
        }
    }

    /**
     * Pads to at least four digits, so "7" becomes "0007". Longer input is not cut, so "12345"
     * stays "12345", however many digits it has. A blank or non-numeric value throws
     * NumberFormatException.
     */
    private fun unitTO4(i: String): String {
        return String.format(Locale.US, "%04d", i.toBigInteger())
    }

    /**
     * One letter per IphoneTypeEnum. The when is exhaustive, so adding an enum value stops
     * compilation until it is mapped here.
     */
    private fun changeIphoneType(): String {
        return when (_iphoneType.value.type) {
            IphoneTypeEnum.NONE -> "O"
            IphoneTypeEnum.IPHONE -> "I"
            IphoneTypeEnum.ELEVATOR -> "E"
            IphoneTypeEnum.PARKING -> "P"
            IphoneTypeEnum.DOOR_BELL -> "F"
        }
    }

    /**
     * The typed entry is compared with the stored master password first, then with updatePass,
     * which instead requests a download over MQTT; anything else shows a toast.
     */
    fun startSetting() {
        if (_unitNumber.value == masterPass) {
            setting()
        } else {
            if (_unitNumber.value == updatePass) {
                viewModelScope.launch(Dispatchers.IO) {
                    sendMQTTData(NEW_MASSAGE, "startDownloading2")
                }

            }else{
                customToast.showMassage("Setting Passwords Mismatch")
            }
        }
    }

    /**
     * DELETE on "123" leaves "12" and does nothing on an empty entry. DELETE and typed digits both
     * call checkHomeEnter, so an active password-mode timer is started again.
     */
    fun unitNumber(state: HomeEnum) {
        when (state) {
            HomeEnum.DELETE -> {
                if (_unitNumber.value.isNotEmpty()) {
                    checkHomeEnter()
                    _unitNumber.value = _unitNumber.value.substring(0, _unitNumber.value.length - 1)
                }
            }

            HomeEnum.ENTER -> {
               checkStartCall()
            }

            HomeEnum.CLEAR -> {
                // Also the cleanup step of afterEndCall and of every mode change in
                // followHomeEnter.
                _unitNumber.value = ""
            }
        }
    }
    private fun unitNumber2(string: String){
        _unitNumber.value = string
    }
    /**
     * Appends with no length or character check; unitTO4 later rejects a non-numeric entry when
     * ringing.
     */
    fun unitNumber(string: String) {
        checkHomeEnter()
        _unitNumber.value = _unitNumber.value + string
    }

    private fun setting() {
        _setting.value = true
    }

    private fun localVideo() {
        _localVideo.value = true
    }

    private fun iphoneType(iphoneType: IphoneName) {
        _iphoneType.value = iphoneType
    }

    /**
     * One coroutine sends to MQTT, socket and serial in turn, so a slow earlier send delays the
     * later ones.
     */
    fun sendData(string: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("androidMe", "sendData: " + string)
            sendMQTTData(NEW_MASSAGE, string)
            sendSocketData(NEW_MASSAGE, string, SocketEnum.GETAWAY_IPHONE_ELEVATOR)
            sendSerialData(NEW_MASSAGE, string)
        }

    }

    /**
     * Reads the same DataStore key twice, once for this view model's copy and once for RingIphone.
     */
    private fun getAll() {
        viewModelScope.launch(Dispatchers.IO) {
            iphoneType(dataStoreManager.getClass(DataStoreKeys.iphoneType))
            ringIphone.setIphoneType(dataStoreManager.getClass(DataStoreKeys.iphoneType))
        }

    }

    /**
     * Shared end-of-call cleanup for Linphone END and for the CONNECT_END and NONE statuses.
     */
    private fun afterEndCall(string: String) {
        Log.d("androidMe", "afterEndCall: " + string)
        micEnabled(false)
        unitNumber(HomeEnum.CLEAR)

    }
    /**
     * In unit mode a blank entry only shows a toast; otherwise the ring is sent and the ring timer
     * starts. Password modes check the entry against the matching PasswordEnum.
     */
    fun checkStartCall(){
        when(currentHomeEnter){
            HomeEnterEnum.UNIT_NUMBER ->{
                if(_unitNumber.value.isBlank()){
                    customToast.showMassage("Enter Unit Number")
                }else{
                    startCall()
                    startRingTimer()
                }
            }
            HomeEnterEnum.PARKING_PASS -> checkEnterPass(PasswordEnum.PARKING)
            HomeEnterEnum.DOOR_PASS -> checkEnterPass(PasswordEnum.DOOR)
        }
    }
    private fun stopRingTimer() = customTimerRing.stop()
    /**
     * Shows RINGING at once. If the timer, started with 7, finishes before followStatusConnect
     * sees CONNECT and stops it, CONNECT_FAIL replaces RINGING.
     */
    private fun startRingTimer() {
        massage2Show("")
        massageShow(iphoneMassage.first { it.iphoneTypeRing == RingIphoneEnum.RINGING })
        customTimerRing.start(7,viewModelScope,{sec->
            Log.d("androidMe", "startRingTimer: "+sec)
        },{
            massage2Show("")
            massageShow(iphoneMassage.first { it.iphoneTypeRing == RingIphoneEnum.CONNECT_FAIL })
        })

    }

    /**
     * The lookup runs on IO. Success also sends the open command from checkDataPass, and either
     * outcome calls stopHomeEnter, which returns to unit mode three seconds later.
     */
    private fun checkEnterPass(passwordType: PasswordEnum) {
        if (_unitNumber.value.isBlank()) {
            customToast.showMassage("Enter Password")
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val pass = passwordRepository.checkPassword(_unitNumber.value, passwordType)
                if (pass) {
                    massage2Show("")
                    massageShow(iphoneMassage.first { it.iphoneTypeRing==RingIphoneEnum.PASSWORD_SUCCESS })
                    checkDataPass(passwordType)
                } else {
                    massage2Show("")
                    massageShow(iphoneMassage.first { it.iphoneTypeRing==RingIphoneEnum.PASSWORD_FAIL })
                }
                stopHomeEnter()
            }
        }

    }

    /**
     * The door password uses this device's own code. The parking password always uses parking
     * "01", which changeIphoneType2 maps to "DD". For example, a door password on an old IPHONE
     * "03" sends "$-OODG11#".
     */
    private fun checkDataPass(passwordType: PasswordEnum) {
        sendData(
            if (passwordType == PasswordEnum.DOOR) {
                "$-OO" + changeIphoneType2(_iphoneType.value.type, _iphoneType.value.number) + "11#"
            } else {
                "$-OO" + changeIphoneType2(IphoneTypeEnum.PARKING, "01") + "11#"
            }
        )
    }

    /**
     * StateFlow emits its current value on collect, so this runs once at start for UNIT_NUMBER.
     * Every later mode change clears the entry and records the mode, and a password mode also
     * starts the entry timer with 10.
     */
    private fun followHomeEnter() {
        viewModelScope.launch(Dispatchers.IO) {
            _homeEnter.collect {
                unitNumber(HomeEnum.CLEAR)
                currentHomeEnter = it.type
                Log.d("androidMe", "followHomeEnter: "+it)
                if (it.type != HomeEnterEnum.UNIT_NUMBER){
                   startEnterTimer()
                }
            }

        }
    }

    /**
     * Stops the entry timer so its finish callback does not fire. After three seconds it returns
     * to unit mode and shows NONE, which followStatusConnect turns into afterEndCall.
     */
    private fun stopHomeEnter() {
        customTimerEnter.stop()
        viewModelScope.launch(Dispatchers.IO) {
            delay(3000)
            homeEnter(HomeEnterEnum.UNIT_NUMBER)
            massage2Show("")
            massageShow(iphoneMassage.first { it.iphoneTypeRing==RingIphoneEnum.NONE })

        }
    }

    /**
     * Acts only while a password mode is active and its timer is still running; once the timer has
     * finished, key presses do not start it again.
     */
    private fun checkHomeEnter() {
        if (currentHomeEnter != HomeEnterEnum.UNIT_NUMBER && customTimerEnter.isRunning()) {
            startEnterTimer()
        }
    }

     /**
      * On finish the screen falls back to unit mode through homeEnter and then followHomeEnter.
      */
     private fun startEnterTimer() {
         customTimerEnter.start(10,viewModelScope,{sec->
             Log.d("androidMe", "startEnterTimer: "+sec)
         },{
             homeEnter(HomeEnterEnum.UNIT_NUMBER)
         })

    }

    /**
     * Reacts to each distinct status. CONNECT stops the ring timer, TALKING and TALK_END switch
     * the mic, CONNECT_END and NONE run afterEndCall, and the rest only log.
     */
    private fun followStatusConnect() {
        viewModelScope.launch(Dispatchers.IO) {
            _massageShow.collect {
                when (_massageShow.value.iphoneTypeRing) {
                    RingIphoneEnum.CONNECT -> {
                        stopRingTimer()
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.CONNECT")
                    }

                    RingIphoneEnum.PASSWORD_FAIL -> {
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.PASSWORD_FAIL")
                    }

                    RingIphoneEnum.PASSWORD_SUCCESS -> {
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.PASSWORD_SUCCESS")
                    }

                    RingIphoneEnum.CONNECT_FAIL -> {
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.CONNECT_FAIL")
                    }

                    RingIphoneEnum.RINGING -> {
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.RINGING")
                    }

                    RingIphoneEnum.TALKING -> {
                        micEnabled(true)
                    }

                    RingIphoneEnum.TALK_END -> {
                        micEnabled(false)
                    }

                    RingIphoneEnum.CONNECT_END -> afterEndCall(_massageShow.value.iphoneTypeRing.name)

                    RingIphoneEnum.NONE -> afterEndCall(_massageShow.value.iphoneTypeRing.name)

                    RingIphoneEnum.OPEN_DOOR -> {
                        Log.d("androidMe", "_massageShow: RingIphoneEnum.OPEN_DOOR")

                    }


                }
            }
        }
    }

    /**
     * Each MainData is stored and then passed to RingIphone. A non-null result sets the caller
     * label and maps task.iphoneType to a status, falling back to a NONE status when no entry
     * matches.
     */
    private fun getAllData() {
        viewModelScope.launch(Dispatchers.IO) {
            allData.collect {
                dataList(it)
                ringIphone.getData(it) { task ->
                    if (task != null) {
                        massage2Show(
                            " - " + when (DoorPhoneEnum.fromValue(task.iphoneTypeRing)) {
                                DoorPhoneEnum.NONE -> "None"
                                DoorPhoneEnum.ELEVATOR -> "Elevator"
                                DoorPhoneEnum.IPHONE -> "Iphone"
                                DoorPhoneEnum.PARKING -> "Parking"
                                DoorPhoneEnum.DOOR_BELL -> "DoorBell"
                            } + " " + task.iphoneNumberRing
                        )
                        massageShow(iphoneMassage.find { it.iphoneTypeRing == RingIphoneEnum.fromType(task.iphoneType) }
                            ?: RingIphoneData2(RingIphoneEnum.NONE, ""))
                    }

                }
            }
        }
    }

    private fun dataList(dataList: MainData) {
        _dataList.add(dataList)
    }

    private fun insertDefault() {
        viewModelScope.launch(Dispatchers.IO) {
            insertDefault.populateInitialDataAsync()
        }
    }

    /**
     * Keeps collecting, so masterPass follows later changes to the stored master password.
     */
    private fun getMasterPass() {
        viewModelScope.launch(Dispatchers.IO) {
            passwordRepository.getMasterPass().collect {
                masterPass = it
            }

        }
    }

    /**
     * The collectors started here run for the view model's lifetime, until cancelCollect or the
     * end of the scope.
     */
    init {
        getAll()
        initLinphone()
        followHomeEnter()
        followStatusConnect()
        getAllData()
        getMasterPass()
        insertDefault()
    }

    /**
     * Once the scope is cancelled, later calls that launch in viewModelScope, such as sendData, no
     * longer run.
     */
    fun cancelCollect() {
        Log.d("androidMe", "cancelCollect_HomeViewModel")
        closeLinphone()
        customTimerEnter.stop()
        customTimerRing.stop()
        viewModelScope.cancel()
    }

}
