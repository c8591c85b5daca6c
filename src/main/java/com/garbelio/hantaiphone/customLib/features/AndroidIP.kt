package com.garbelio.hantaiphone.customLib.features

import java.net.NetworkInterface

class AndroidIP {
    fun getAndroidIP(): String {
        return getIPAddressForInterface("eth0") ?: getIPAddressForInterface("wlan0") ?: "0.0.0.0"
    }

    fun getAndroidIP2(): String {
        val ip1 = getIPAddressForInterface("eth0")
        if (ip1 != null) {
            return "$ip1 eth0"
        }else{
            val ip2 = getIPAddressForInterface("wlan0")
            if (ip2 != null) {
                return "$ip2 wlan0"
            }else{
                return "0.0.0.0 No Net"
            }

        }

    }
    /**
     * Returns null when the interface is missing, has no non-loopback IPv4 address, or the lookup
     * throws; any address containing ':' is treated as IPv6 and skipped.
     */
    private fun getIPAddressForInterface(interfaceName: String): String? {
        try {
            val networkInterface = NetworkInterface.getByName(interfaceName)
            if (networkInterface != null) {
                // First non-loopback IPv4 address
                for (inetAddress in networkInterface.inetAddresses) {
                    if (!inetAddress.isLoopbackAddress && inetAddress.hostAddress.indexOf(':') < 0) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
