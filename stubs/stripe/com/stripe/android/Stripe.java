/*
 * Stand-in for Stripe's Android SDK (a billing service that can't be had here): only what the
 * payment screens call. Tokens are made on the device from a card that passes Card.validateCard();
 * charges go to PaymentAPI's base address, which the backend stand-in serves.
 */
package com.stripe.android;

import android.content.Context;
import android.text.TextUtils;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    public Stripe(Context context, String publishableKey) throws AuthenticationException {
        if (TextUtils.isEmpty(publishableKey) || !publishableKey.startsWith("pk_")) {
            throw new AuthenticationException("Invalid publishable key: " + publishableKey);
        }
    }

    /**
     * Calls back at once on the calling thread without a network call, unlike the Stripe SDK,
     * which calls back asynchronously.
     */
    public void createToken(Card card, TokenCallback callback) {
        if (card.validateCard()) {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
        } else {
            callback.onError(new Exception("Your card's details are invalid."));
        }
    }
}
