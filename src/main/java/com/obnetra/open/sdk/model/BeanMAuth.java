/*
 * Login request and reply. The reply extends BeanMResp, so it carries resCode next to the code,
 * the echoed state and the error fields.
 */
package com.obnetra.open.sdk.model;

public class BeanMAuth {

    public static class Req extends BaseMReq {
        public String state;
    }

    public static class Resp extends BeanMResp {
        public String authCode;
        public String state;
        public int errCode;
        public String errMsg;
    }
}
