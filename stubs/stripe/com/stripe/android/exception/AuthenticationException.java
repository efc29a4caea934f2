/* Stand-in for Stripe's Android SDK: see Stripe.java. */
package com.stripe.android.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
