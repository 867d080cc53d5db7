package tv.jalnonix;

import java.util.HashMap;

/**
 * The provider and its data, sent to the player page and to the login endpoint.
 */
public class JalnonixAuthentication {

    public String provider;

    public HashMap<String, Object> data = new HashMap<>();

    /**
     * The payload of jalnonix:authentication:authenticate.
     */
    public HashMap<String, Object> payloadForTargetId(String targetId) {
        // Each call builds a new map, but "data" holds this object's own map, so later changes to
        // data still show in the payload.
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("targetId", targetId);
        payload.put("provider", provider);
        payload.put("data", data);
        return payload;
    }
}
