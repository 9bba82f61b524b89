/*
 * Holds one comic's metadata, copied once out of a Parse record; its external id is the key that
 * preferences and analytics use to tell comics apart.
 */
package ar.com.telvobex.geekandpoke.data;

import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;

public class Comic implements Serializable {

    private String externalId;
    private final String title;
    private final String url;
    private final Date publishOn;
    private final String imageUrl;

    public Comic(ParseObject entry) {
        externalId = entry.getString("externalId");
        title = entry.getString("title");
        url = entry.getString("url");
        // The record's publishOn number is read as milliseconds since the epoch by the Date
        // constructor.
        publishOn = new Date(entry.getLong("publishOn"));
        imageUrl = entry.getString("imageUrl");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public Date getPublishOn() {
        // Returns a copy, so a caller that changes the Date cannot alter this comic.
        return new Date(publishOn.getTime());
    }

    public String getUrl() {
        return url;
    }

    public String getExternalId() {
        return externalId;
    }
}
