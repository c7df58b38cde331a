/*
 * Exposes an id and a URL for a media item.
 */
package com.evvidor.handy.interfaces;

public interface Media {

    long getId();

    String getUrl();

}
