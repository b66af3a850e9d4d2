/*
 * Exposes a single static Boolean constant, DEBUG, fixed at false.
 */
package com.obnetra.open.sdk;

public class DefaultFlags {

    public static final Boolean DEBUG = false;
}
