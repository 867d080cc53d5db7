/*
 * Holds one bridge message: a numeric id, a type string, a host and its arguments as a Gson
 * LinkedTreeMap, with toString printing all four fields.
 */
package tv.jalnonix.player.bridge;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

/**
 * Represents a bridge payload
 *
 */
public class JalnonixBridgePayload implements Serializable
{
    public int id;
    public String type;
    public String host;
    public LinkedTreeMap payload;

    @Override
    public String toString()
    {
        return "JalnonixBridgePayload{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", host='" + host + '\'' +
                ", payload=" + payload +
                '}';
    }
}
