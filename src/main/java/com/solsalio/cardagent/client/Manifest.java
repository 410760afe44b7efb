/*
 * Exposes a custom permission's fully qualified name as a string constant.
 */
package com.solsalio.cardagent.client;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.solsalio.cardagent.client.permission.JPUSH_MESSAGE";
    }
}
