/*
 * Host setting, registered in src/test/resources/robolectric.properties: Robolectric's own shadow of
 * libcore.net.InetAddressUtils answers parseNumericAddressNoThrow with InetAddress.getByName, so any
 * host name that resolves (localhost too) counts as a numeric address under Robolectric, where a
 * device (getaddrinfo with AI_NUMERICHOST) accepts only address literals. This one, as a device
 * does, takes only IPv4 dotted quads and IPv6 literals and looks no name up.
 */
package stubs.net;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null) return null;
        boolean v4 = address.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        boolean v6 = address.indexOf(':') >= 0 && address.matches("[0-9A-Fa-f:.%\\w]+");
        if (!v4 && !v6) return null;
        try {
            // a literal (digits and dots, or one with a colon) is parsed, never looked up
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
