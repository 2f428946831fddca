// Stand-in for the device-security SDK: init succeeds (10000) for a context and a non-empty key,
// and each session after that is a new random token.
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public class SecurityDevice {
    private static final SecurityDevice instance = new SecurityDevice();
    private boolean ready;

    public static SecurityDevice getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        ready = context != null && appKey != null && !appKey.isEmpty();
        listener.onInitFinish(ready ? 10000 : 10001);
    }

    /** null before a successful init. */
    public SecuritySession getSession() {
        if (!ready) {
            return null;
        }
        SecuritySession s = new SecuritySession();
        s.code = 10000;
        s.session = UUID.randomUUID().toString();
        return s;
    }
}
