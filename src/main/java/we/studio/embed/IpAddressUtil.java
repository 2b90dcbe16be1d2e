/*
 * Finds a non-loopback IPv4 address by scanning the device's network interfaces, returning "" if
 * none is found.
 */
package we.studio.embed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

class IpAddressUtil {

    // The first non-loopback IPv4 address of the device's network interfaces, or ""
    static String getIpAddress() {
        try {
            // Interfaces and addresses are visited in list order, and the first match wins. IPv6
            // addresses are skipped even when they are the only ones present.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            EmbedLog.logVerbose("EmbedImpl getIpAddress error : " + e);
        }
        return "";
    }
}
