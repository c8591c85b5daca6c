// Stand-in for the KMQTT broker library (not served by a registry): the broker work is handed to an
// embedded HiveMQ CE broker (MQTT 3 and 5) on port 1883, every login checked by `authentication`.
package io.github.davidepianca98.mqtt.broker

import com.hivemq.embedded.EmbeddedExtension
import com.hivemq.embedded.EmbeddedHiveMQ
import com.hivemq.extension.sdk.api.ExtensionMain
import com.hivemq.extension.sdk.api.auth.SimpleAuthenticator
import com.hivemq.extension.sdk.api.packets.connect.ConnackReasonCode
import com.hivemq.extension.sdk.api.parameter.ExtensionStartInput
import com.hivemq.extension.sdk.api.parameter.ExtensionStartOutput
import com.hivemq.extension.sdk.api.parameter.ExtensionStopInput
import com.hivemq.extension.sdk.api.parameter.ExtensionStopOutput
import com.hivemq.extension.sdk.api.services.Services
import io.github.davidepianca98.mqtt.broker.interfaces.Authentication
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

/**
 * Runs the broker by starting an embedded HiveMQ CE broker, unlike KMQTT, which serves MQTT
 * itself. listen writes a config for TCP port 1883 with in-memory persistence into a temporary
 * home and adds an extension that passes each CONNECT's client id, user name and password bytes to
 * authentication. When the caller is cancelled, it closes the broker and deletes that home.
 */
class Broker(private val authentication: Authentication) {

    /** Runs the broker until the calling coroutine is cancelled, then stops it. */
    @OptIn(ExperimentalUnsignedTypes::class)
    suspend fun listen() {
        val home = Files.createTempDirectory("hivemq-home")
        val conf = Files.createDirectories(home.resolve("conf"))
        Files.writeString(conf.resolve("config.xml"), CONFIG)
        // HiveMQ reads its home from this property; under Robolectric it cannot find it itself.
        System.setProperty("hivemq.home", home.toString())
        val extension = EmbeddedExtension.builder()
            .withId("broker-authentication")
            .withName("Broker authentication")
            .withVersion("1")
            .withAuthor("hantaiphone")
            .withExtensionMain(AuthenticationExtension(authentication))
            .build()
        val hivemq = EmbeddedHiveMQ.builder()
            .withConfigurationFolder(conf)
            .withDataFolder(Files.createDirectories(home.resolve("data")))
            .withExtensionsFolder(Files.createDirectories(home.resolve("extensions")))
            .withEmbeddedExtension(extension)
            .withoutLoggingBootstrap()
            .build()
        try {
            withContext(Dispatchers.IO) { hivemq.start().join() }
            awaitCancellation()
        } finally {
            hivemq.close() // stops the broker; takes a few seconds
            home.toFile().deleteRecursively()
        }
    }

    private class AuthenticationExtension(private val authentication: Authentication) : ExtensionMain {
        @OptIn(ExperimentalUnsignedTypes::class)
        override fun extensionStart(input: ExtensionStartInput, output: ExtensionStartOutput) {
            Services.securityRegistry().setAuthenticatorProvider {
                SimpleAuthenticator { authInput, authOutput ->
                    val connect = authInput.connectPacket
                    val password = connect.password.map { buffer ->
                        ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }.toUByteArray()
                    }.orElse(null)
                    val username = connect.userName.orElse(null)
                    if (authentication.authenticate(connect.clientId, username, password)) {
                        authOutput.authenticateSuccessfully()
                    } else {
                        authOutput.failAuthentication(
                            ConnackReasonCode.BAD_USER_NAME_OR_PASSWORD, "Bad user name or password"
                        )
                    }
                }
            }
        }

        override fun extensionStop(input: ExtensionStopInput, output: ExtensionStopOutput) {}
    }

    private companion object {
        const val CONFIG = """<?xml version="1.0"?>
<hivemq>
    <listeners>
        <tcp-listener>
            <port>1883</port>
            <bind-address>0.0.0.0</bind-address>
        </tcp-listener>
    </listeners>
    <persistence>
        <mode>in-memory</mode>
    </persistence>
    <anonymous-usage-statistics>
        <enabled>false</enabled>
    </anonymous-usage-statistics>
</hivemq>
"""
    }
}
