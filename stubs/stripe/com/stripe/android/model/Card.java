/* Stand-in for Stripe's Android SDK: see Stripe.java. A card is valid when its number passes the
 * Luhn check, its expiry (month, four-digit year) is not past and its CVC has 3 or 4 digits. */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public boolean validateCard() {
        // Accepts 3 or 4 CVC digits for any number, while the Stripe SDK requires 4 for American
        // Express cards and 3 for other brands.
        return validateNumber() && validateExpiryDate() && cvc != null && cvc.matches("\\d{3,4}");
    }

    boolean validateNumber() {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    boolean validateExpiryDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        return expMonth >= 1 && expMonth <= 12 && (expYear > year || expYear == year && expMonth >= month);
    }
}
