// Stand-in for the device-security SDK: a result code and a session token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
