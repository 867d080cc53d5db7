/*
 * Serializable type with no fields, so its instances carry no data.
 */
package tv.jalnonix.model.media;

import java.io.Serializable;

public class MediaPayload implements Serializable {
    
}
