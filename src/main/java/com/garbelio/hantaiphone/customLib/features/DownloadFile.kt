/*
 * Downloads a file over HTTP through one shared Ktor CIO client and writes it to disk, reporting
 * progress through the callbacks each method receives. Each download method builds a GET request,
 * runs it through that client, and reports percentages to downloading only after a rise of at
 * least 5 points since the last report, ending with successDownload or failedDownload.
 * startDownload reads the whole body into memory before writing it, while the other two copy it to
 * the file in 8192-byte chunks inside execute's block. Any Exception from the request, the read or
 * the write goes to failedDownload as a string. close releases the client that all three methods
 * use.
 */
package com.garbelio.hantaiphone.customLib.features

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class DownloadFile {

    /**
     * One client is created per instance and reused by every download until close is called.
     */
    private var client: HttpClient = HttpClient(CIO) {
        // A file missing on the server (an error status) fails the download instead of being saved.
        expectSuccess = true
        install(HttpTimeout) {
            // A socket read or write that waits more than 5000 ms fails the request; no overall
            // request timeout is set.
            socketTimeoutMillis = 5000L
        }
    }

    suspend fun startDownload(
        fileUrl: String,
        destination: String,
        downloading: suspend  (Float) -> Unit,
        successDownload: suspend  () -> Unit,
        failedDownload: suspend  (String) -> Unit
    ) {
        // The onDownload lambda captures both values; previousPercent holds the last percent that
        // was reported.
        var currentPercent = 0.0F
        var previousPercent = 0.0F

        try {
            val reqBuilder = HttpRequestBuilder()
            reqBuilder.url(fileUrl)
            reqBuilder.onDownload { bytesSent, contentLength ->
                // Without a Content-Length (e.g. a chunked body) no progress is reported.
                currentPercent = bytesSent.toFloat() * 100 / (contentLength ?: return@onDownload)

                val progressSinceLastUpdate = currentPercent - previousPercent

                // For a Content-Length of 1000 bytes, 30 bytes gives 3%, which is not reported,
                // while 60 bytes gives 6%, which is reported and stored, so the next report needs
                // at least 11%.
                if (progressSinceLastUpdate >= 5) {
                    previousPercent = currentPercent
                    downloading.invoke(currentPercent)
                }
            }
            reqBuilder.method = HttpMethod.Get
            // The statement ties the builder, with its onDownload listener, to the shared client.
            val statement = HttpStatement(builder = reqBuilder, client = client)

            val response: HttpResponse = statement.execute()
            // The whole body is held in this array, so memory use grows with the file size;
            // onDownload fires while it is read.
            val rawBytes: ByteArray = response.readRawBytes()

            // The blocking file write runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val apkFile = File(destination)

                // FileOutputStream creates the file or truncates an existing one; use closes it
                // even when the write fails.
                FileOutputStream(apkFile).use { stream ->
                    stream.write(rawBytes)
                }
            }

            // This is reached only after the stream has been closed.
            successDownload.invoke()

        } catch (e: Exception){
            // A null message becomes the text "null".
            failedDownload.invoke(e.message.toString())
        }
    }


    // For large files you should read the response body in chunks.
    suspend fun downloadLargeFile(
        url: String,
        outputFile: File,
        downloading: suspend  (Float) -> Unit,
        successDownload: suspend  () -> Unit,
        failedDownload: suspend  (String) -> Unit
    ) {

        var previousPercent = 0.0F

        try {
            val reqBuilder = HttpRequestBuilder()
            reqBuilder.url(url)
            reqBuilder.method = HttpMethod.Get

            val statement = HttpStatement(builder = reqBuilder, client = client)
            // The block form keeps the response open while the body is streamed and releases it
            // when the block returns.
            statement.execute { response ->
                val channel: ByteReadChannel = response.bodyAsChannel()
                val totalBytes = response.contentLength() ?: -1L // May not always have Content-Length header
                var bytesRead = 0L

                FileOutputStream(outputFile).use { fileOutputStream ->
                    val buffer = ByteArray(8192)
                    var bytesInBuffer: Int

                    while (!channel.isClosedForRead) {
                        // readAvailable fills up to 8192 bytes, and only the returned count is
                        // written.
                        bytesInBuffer = channel.readAvailable(buffer)
                        if (bytesInBuffer == -1) break // End of stream

                        fileOutputStream.write(buffer, 0, bytesInBuffer)
                        bytesRead += bytesInBuffer

                        // With a totalBytes of 100000, the first report comes after 5000 bytes, at
                        // 5%.
                        val currentPercent = bytesRead.toFloat() * 100 / totalBytes

                        if (currentPercent - previousPercent >= 5) {
                            previousPercent = currentPercent
                            downloading.invoke(currentPercent)
                        }
                    }
                }
            }
            // This is called after execute returns, once the response has been released.
            successDownload.invoke()
        } catch (e: Exception) {
            failedDownload.invoke(e.message.toString())
        }
    }


    // For large files you should read the response body in chunks.
    suspend fun downloadLargeFile2(
        url: String,
        outputFile: File,
        downloading: suspend  (Float) -> Unit,
        successDownload: suspend  () -> Unit,
        failedDownload: suspend  (String) -> Unit
    ) {
        try {
            val reqBuilder = HttpRequestBuilder()
            reqBuilder.url(url)
            reqBuilder.method = HttpMethod.Get

            val statement = HttpStatement(builder = reqBuilder, client = client)
            statement.execute { response ->
                val byteReadChannel: ByteReadChannel = response.bodyAsChannel()
                val contentLength: Long? = response.contentLength()

                // A missing or zero length turns progress off, so the division below only runs
                // with a positive length and the !! there cannot throw.
                val hasProgress = contentLength != null && contentLength > 0

                var bytesCopied: Long = 0
                var previousPercent = 0.0f

                // The copy loop runs on the IO dispatcher, so the blocking stream writes stay off
                // the caller's dispatcher.
                withContext(Dispatchers.IO) {
                    FileOutputStream(outputFile).use { fileOutputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int

                        while (!byteReadChannel.isClosedForRead) {
                            bytesRead = byteReadChannel.readAvailable(buffer)
                            if (bytesRead == -1) break

                            fileOutputStream.write(buffer, 0, bytesRead)
                            bytesCopied += bytesRead

                            if (hasProgress) {
                                val currentPercent = (bytesCopied.toFloat() * 100) / contentLength!!
                                if (currentPercent - previousPercent >= 5) {
                                    previousPercent = currentPercent
                                    downloading.invoke(currentPercent)
                                }
                            }
                        }
                    }
                }

                // Unlike downloadLargeFile, this calls successDownload inside the execute block,
                // after the file has been closed but before the response is released.
                successDownload.invoke()
            }
        } catch (e: Exception){
            failedDownload.invoke(e.message.toString())
        }
    }


    fun close (){
        // This shuts the client shared by all three download methods.
        client.close()
    }
}
