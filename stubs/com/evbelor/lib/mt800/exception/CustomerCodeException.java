// Stand-in for the Hanyin (evbelor mt800) printer SDK's CustomerCodeException: thrown when a
// printer does not report the customer code the SDK is licensed for.
package com.evbelor.lib.mt800.exception;

public class CustomerCodeException extends Exception {
    public CustomerCodeException() {
        super("customer code mismatch");
    }
}
