/*
 * A share request that carries one media item, either a web page or an image.
 */
package com.obnetra.open.sdk;

import com.obnetra.open.sdk.media.BaseMMData;
import com.obnetra.open.sdk.model.BaseMReq;

public class ShareRequest extends BaseMReq {

    public BaseMMData media;
}
