/*
 * Replacement (stand-in) for the Pomelo client library's exception type; see PomeloClient.
 */
package com.zvidia.pomelo.exception;

/**
 * Raised by PomeloClient when a request cannot be sent, and handed to its OnErrorHandler with the
 * underlying failure as the cause.
 */
public class PomeloException extends Exception {

    public PomeloException(String message) {
        super(message);
    }

    public PomeloException(String message, Throwable cause) {
        super(message, cause);
    }
}
