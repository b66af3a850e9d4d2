/*
 * A web page to share. withTitle returns this, so a page can be built and titled in one
 * expression.
 */
package com.obnetra.open.sdk.media;

public class MWebData extends BaseMMData {

    public WebType webType;
    public String title;
    public String content;
    public MImageData thumbData;
    public String webLink;
    public String androidJumpParam;
    public String iOSJumpParam;

    public MWebData withTitle(String title) {
        this.title = title;
        return this;
    }

    public enum WebType {
        /**
         * getType gives 1, 2 or 3 and is sent as ct. The test shows that APP leaves out the web
         * link and HTML5 leaves out the download data.
         */
        HTML5(1), APP(2), HTML5AndAPP(3);

        private final int type;

        WebType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
