/*
 * Stand-in for com.afollestad.bridge (see Bridge): a failed request.
 */
package com.afollestad.bridge;

public class BridgeException extends Exception {
    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
