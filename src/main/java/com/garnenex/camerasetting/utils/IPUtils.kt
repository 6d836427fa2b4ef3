/*
 * Finds the first IPv4 address on an interface that is up and not loopback, then reports it as
 * text along with its subnet mask, which is worked out from the prefix length.
 */
package com.garnenex.camerasetting.utils

import android.content.Context
import java.net.Inet4Address
import java.net.InterfaceAddress
import java.net.NetworkInterface

/**
 * The device's IPv4 address and subnet mask, from its network interfaces.
 */
object IPUtils {

    fun getIpAddress(context: Context): String {
        return findAddress()?.address?.hostAddress ?: ""
    }

    fun getSubnetMask(): String {
        // With no address this returns an empty string.
        val prefix = findAddress()?.networkPrefixLength?.toInt() ?: return ""
        // For prefix 24, 0xFFFFFFFF shifted left by 8 and cut to 32 bits gives 0xFFFFFF00; prefix
        // 0 gives 0.
        val mask = if (prefix == 0) 0L else (0xFFFFFFFFL shl (32 - prefix)) and 0xFFFFFFFFL
        // Bytes are taken from the highest down, so 0xFFFFFF00 prints as 255.255.255.0.
        return (3 downTo 0).joinToString(".") { ((mask shr (it * 8)) and 0xFF).toString() }
    }

    /**
     * Interfaces are taken in the order the system lists them; the first IPv4 address wins and
     * IPv6 is skipped.
     */
    private fun findAddress(): InterfaceAddress? {
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            for (address in networkInterface.interfaceAddresses) {
                if (address.address is Inet4Address) {
                    return address
                }
            }
        }
        return null
    }
}
