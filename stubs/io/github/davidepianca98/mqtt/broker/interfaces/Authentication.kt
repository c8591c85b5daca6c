// Stand-in for the KMQTT broker library (not served by a registry): the check every MQTT login
// goes through.
package io.github.davidepianca98.mqtt.broker.interfaces

@OptIn(ExperimentalUnsignedTypes::class)
interface Authentication {
    /** True admits the client; the password is null when the client sent none. */
    fun authenticate(clientId: String, username: String?, password: UByteArray?): Boolean
}
