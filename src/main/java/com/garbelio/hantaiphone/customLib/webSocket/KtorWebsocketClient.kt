/*
 * Keeps one Ktor websocket session open to a stored url and passes its status messages and
 * incoming text frames to caller-supplied callbacks. connect with arguments stores the url and
 * callbacks, so it must run before the no-argument connect, which reads them. That connect sends a
 * sample-rate config, then reads text frames. On failure it reports the error and schedules a
 * retry on a supervised IO scope, which stops the old session, waits and connects again.
 */
package com.garbelio.hantaiphone.customLib.webSocket

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.websocket.send
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow

class KtorWebsocketClient @Inject constructor() {
	private val client = HttpClient(CIO) {
		install(WebSockets)
	}
	private var url: String = ""
	private var session: WebSocketSession? = null
	/**
	 * Wait in milliseconds, ten seconds, before each reconnect attempt.
	 */
	private val reconnectDelay = 10000L
	private lateinit var onConnect: (Boolean, String) -> Unit
	private lateinit var onReceive: (String) -> Unit


	private val supervisorJob = SupervisorJob()

	/**
	 * Reports any exception escaping a coroutine launched in webSocketScope as a failed
	 * connection; the SupervisorJob keeps one failure from cancelling the scope for later retries.
	 */
	private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
		onConnect(false, "supervisorJobError: ${exception.message}")
	}

	private var webSocketScope = CoroutineScope(Dispatchers.IO + exceptionHandler + supervisorJob)
	private var webSocketJob: Job? = null

	suspend fun connect(
		url: String,
		onConnect: (connected: Boolean, message: String) -> Unit,
		onReceive: (String) -> Unit
	) {
		this.url = url
		this.onConnect = onConnect
		this.onReceive = onReceive
		this.connect()
	}

	suspend fun connect() {
		try {
			session = client.webSocketSession(url)
			onConnect(true, "Connected to websocket at ${url}")
			send("{ \"config\" : { \"sample_rate\" : 16000 } }")
			// Collecting suspends here until the incoming channel ends; a normal end returns
			// without reconnecting.
			session!!.incoming
				.receiveAsFlow()
				.filterIsInstance<Frame.Text>()
				.filterNotNull()
				.collect {
					onReceive(it.readText())
				}
		} catch (e: Exception) {
			// When the caller itself is cancelled, this ends here instead of reconnecting.
			coroutineContext.ensureActive()
			onConnect(false, e.message ?: "Unknown error")
			reconnect()
		}
	}

	private fun reconnect() {
		// Replaces any earlier reconnect job, so at most one pending retry is kept in
		// webSocketJob.
		webSocketJob?.cancel()
		onConnect(false, "Reconnecting to websocket in ${reconnectDelay}ms...")
		webSocketJob = webSocketScope.launch {
			stop()
			delay(reconnectDelay)
			connect()
		}
	}

	suspend fun stop() {
		onConnect(false, "Closing websocket session...")
		// A session whose connection has dropped can't take the eof, and is closed all the same.
		runCatching { send("{\"eof\": true}") }
		session?.close()
		// With session null, both send overloads do nothing until the next connect.
		session = null
	}

	suspend fun send(message: String) {
		session?.send(Frame.Text(message))
	}

	suspend fun send(message: ByteArray) {
		session?.send(message)
	}


}
