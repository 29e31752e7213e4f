package device;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

/**
 * Device set-up that Robolectric lacks: the Widevine DRM's "deviceUniqueId", fixed for this
 * device (this JVM).
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static byte[] deviceUniqueId;

    @Implementation
    protected synchronized byte[] getPropertyByteArray(String propertyName) {
        if (!"deviceUniqueId".equals(propertyName)) {
            return null;
        }
        if (deviceUniqueId == null) {
            deviceUniqueId = new byte[32];
            new SecureRandom().nextBytes(deviceUniqueId);
        }
        return deviceUniqueId.clone();
    }
}
