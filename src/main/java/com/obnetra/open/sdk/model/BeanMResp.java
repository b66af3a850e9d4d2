/*
 * Base reply holding the result code; the tests see 0 for success and -3 for a failure.
 */
package com.obnetra.open.sdk.model;

public class BeanMResp {

    public int resCode;
}
