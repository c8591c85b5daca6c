/*
 * Parses incoming messages into RingIphoneData on a background IO scope and passes the result, or
 * null, to the caller's callback. getData stores the message in the shared filterMessage field and
 * runs startRing under the instance lock. startRing strips hyphens and picks the old or new
 * layout, and both layout methods read that mutated field, so they must run after that step and
 * inside the lock.
 */
package com.garbelio.hantaiphone.domain.checkData

import android.util.Log
import com.garbelio.hantaiphone.domain._utils.MainData
import com.garbelio.hantaiphone.domain.checkData._utils.RingIphoneData
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
class RingIphone @Inject constructor() {
    private var iphoneType: IphoneName?=null

    private var filterMessage:String=""

    /**
     * A supervisor job keeps one failed launch from cancelling the scope, so later messages are
     * still parsed.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * startRing catches its own exceptions, so this handler mainly logs exceptions thrown by the
     * massageShow callback.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        getError(exception.message.toString())
    }
    private var ringIphoneScope = CoroutineScope(Dispatchers.IO + exceptionHandler + supervisorJob)

    fun setIphoneType(iphoneType: IphoneName){
        this.iphoneType=iphoneType
    }

    fun getData(
        data: MainData,
        massageShow:(RingIphoneData?)->Unit
    ){
        Log.d("androidMe", "RingIphone: $data")
        // massageShow is called from this background thread, not the main thread. Each launch
        // stores its own message on the shared singleton and parses it under the lock, so two
        // messages arriving together are both read.
        ringIphoneScope.launch(Dispatchers.IO) {
            // The lock covers only the parsing. massageShow runs after the lock is released, so a
            // slow callback does not hold up other messages.
            massageShow(synchronized(this@RingIphone) {
                this@RingIphone.filterMessage=data.filterMessage
                startRing()
            })
        }
    }

    // returns null for unknown messages and for types starting with "5" or "4"
    private fun startRing(): RingIphoneData? {
        try {
            if (filterMessage.startsWith("OO")||filterMessage.startsWith("-OO")){
                // Removes every hyphen, not only the leading one, so the indexes below count from
                // the first O.
                filterMessage=filterMessage.replace("-","")
                // A third character of D selects the old lettered layout. Any other character
                // selects the new layout.
                val item = filterMessage.substring(2,3)
                val dataRing = when(item){
                    "D" -> startOldRing()
                    else -> startNewRing()
                }
                // Types starting with 5 or 4 are dropped. For example, OOX45SN gives type 45 and
                // so null. Old-layout types run from 01 to 04, so they always pass this check.
                if (!(dataRing.iphoneType.startsWith("5")||dataRing.iphoneType.startsWith("4"))){
                    return dataRing
                }
            }
            return null
        }catch (e:Exception){
            Log.e("androidMe", "startRing: $e", )
            return null
        }

    }
    private fun startNewRing(): RingIphoneData {
        // Example: OONI2ABC gives item N, type I2 and serial ABC, with the flag set to true.
        val item = filterMessage.substring(2,3)
        val iphoneType = filterMessage.substring(3,5)
        val snData = filterMessage.substring(5)
        return RingIphoneData(item,iphoneType,true,snData)
    }
    private fun startOldRing(): RingIphoneData {
        return when (filterMessage.substring(3,4)){
            "A" -> RingIphoneData("I","01",false,filterMessage.substring(4))
            "B" -> RingIphoneData("I","02",false,filterMessage.substring(4))
            "C" -> RingIphoneData("F","01",false,filterMessage.substring(4))
            "D" -> RingIphoneData("P","01",false,filterMessage.substring(4))
            "E" -> RingIphoneData("P","02",false,filterMessage.substring(4))
            "G" -> RingIphoneData("I","03",false,filterMessage.substring(4))
            "H" -> RingIphoneData("F","02",false,filterMessage.substring(4))
            "I" -> RingIphoneData("F","03",false,filterMessage.substring(4))
            "J" -> RingIphoneData("P","03",false,filterMessage.substring(4))
            "K" -> RingIphoneData("I","04",false,filterMessage.substring(4))
            "L" -> RingIphoneData("F","04",false,filterMessage.substring(4))
            "M" -> RingIphoneData("P","04",false,filterMessage.substring(4))
            "N" -> RingIphoneData("E","01",false,filterMessage.substring(4))
            "O" -> RingIphoneData("E","02",false,filterMessage.substring(4))
            "P" -> RingIphoneData("E","03",false,filterMessage.substring(4))
            "Q" -> RingIphoneData("E","04",false,filterMessage.substring(4))
            else -> RingIphoneData("I","01",false,filterMessage.substring(4))
        }
    }

    internal fun getError(error:String){
        Log.e("androidMe", "RingIphone  |_-_|  $error")
    }
}
