/*
 * Stand-in for LitePal's DataSupportException (org.litepal), which no registry serves.
 */
package org.litepal.exceptions;

public class DataSupportException extends RuntimeException {

    public DataSupportException(String message) {
        super(message);
    }
}
