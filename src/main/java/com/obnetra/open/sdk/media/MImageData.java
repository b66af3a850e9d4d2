/*
 * An image given as bytes or as a URL; when bytes are set, the tests see them sent in place of the
 * URL.
 */
package com.obnetra.open.sdk.media;

public class MImageData extends BaseMMData {

    public byte[] imgByte;
    public String imageUrl;
}
