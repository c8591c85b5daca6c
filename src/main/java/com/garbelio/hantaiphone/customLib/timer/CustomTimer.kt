/*
 * Runs a one-second countdown on a caller-supplied scope, passing each remaining value to onTick
 * and calling onFinished at zero. start cancels any earlier countdown first, so the job field
 * holds one countdown at a time, and stop and isRunning act on that same job. Both callbacks run
 * on the IO dispatcher, not the caller's thread.
 */
package com.garbelio.hantaiphone.customLib.timer

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CustomTimer @Inject constructor() {
    private var job: Job? = null
    private val _remainingTime = MutableStateFlow(0)
    
    fun start(
        duration: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onFinished: () -> Unit
    ) {
        stop() // Cancel any existing job
        
        job = scope.launch(Dispatchers.IO) {
            _remainingTime.value = duration
            onTick(_remainingTime.value)
            
            // A duration of 3 ticks 3, 2, 1, 0 and then finishes; a duration of zero or less ticks
            // once and finishes at once.
            while (_remainingTime.value > 0) {
                delay(1000L)
                _remainingTime.value -= 1
                onTick(_remainingTime.value)
            }
            
            onFinished()
        }
    }
    
    fun stop() {
        job?.cancel()
        job = null
    }
    

    fun isRunning(): Boolean = job?.isActive == true
}
