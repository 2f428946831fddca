// Stand-in for the device-security SDK: the listener init reports to.
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
