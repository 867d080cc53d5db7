package tv.jalnonix.model.auth;

import java.io.Serializable;

/**
 * Authentication data used for authentication with the player.
 * <p>
 * The data passed depends on the chosen provider and your authentication implementation. Some
 * providers require no data at all.
 *
 */
public class Authentication implements Serializable {
    /**
     * Provider name of the authentication to use.
     */
    public String provider;
    /**
     * Authentication data. The data structure depends on your authentication implementation.
     */
    public Object data;
}
