/*
 * Empty common base for request types such as ShareRequest and BeanMAuth.Req.
 */
package com.obnetra.open.sdk.model;

public abstract class BaseMReq {
}
