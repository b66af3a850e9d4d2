/*
 * Empty common base, so that ShareRequest.media can hold either a web page or an image.
 */
package com.obnetra.open.sdk.media;

public abstract class BaseMMData {
}
