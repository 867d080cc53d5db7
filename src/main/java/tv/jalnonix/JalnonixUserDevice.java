package tv.jalnonix;

/**
 * The device whose push token is registered for the user.
 */
public class JalnonixUserDevice {
    /**
     * The push token that registering and unregistering the device send.
     */
    public String token;
}
