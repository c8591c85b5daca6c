// Stand-in for the Linphone SDK's mediastream library (not served by a registry): Android version
// checks.
package org.linphone.mediastream;

import android.os.Build;

public class Version {
    public static boolean sdkStrictlyBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }
}
