package tv.jalnonix;

/**
 * The session that a login gives; its token authorises the device requests.
 */
public class JalnonixSession {
    /**
     * Holds the token a login gives; the device requests use it.
     */
    public String token;
}
