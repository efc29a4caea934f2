/*
 * Collects card details for one item, turns them into a Stripe token and asks the app's payment
 * API to charge that token, then returns the charge id to the caller. open() starts the screen for
 * a result with price, title, id and description extras. onCreate calls initPaymentApi and then
 * init, which binds the views and reads those extras. A button press runs btPaymentClicked, whose
 * token callback leads to createCharge and then to createChargeSuccess, which sets RESULT_OK and
 * finishes. A progress dialog covers the asynchronous steps until an error or a null charge hides
 * it, or the screen closes.
 */
package sim.freeimei.unlock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.PaymentRequest;
import sim.freeimei.unlock.model.response.Charge;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Utils;

public class StripePaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The caller matches this request code when the result arrives, then reads STRIPE_PAYMENT_ID
     * from the returned intent.
     */
    public static final int STRIPE_PAYMENT_REQUEST_CODE = 22;
    public static final String STRIPE_PAYMENT_ID = "STRIPE_PAYMENT_ID";

    /**
     * Intent extra keys written by open() and read back in init(), so both sides must use these
     * same constants.
     */
    public static final String STRIPE_PRICE = "STRIPE_PRICE";
    public static final String STRIPE_ITEM_ID = "STRIPE_ITEM_ID";
    public static final String STRIPE_ITEM_TITLE = "STRIPE_ITEM_TITLE";
    public static final String STRIPE_ITEM_DESCRIPTION = "STRIPE_ITEM_DESCRIPTION";


    /**
     * Copied from the launching intent in init(). If an extra is missing, itemPrice and itemId
     * fall back to 0 and the strings to null.
     */
    double itemPrice;
    int itemId;
    String itemTitle;
    String itemDescription;

    Button btPayment;
    TextView tvPriceText;

    EditText edtCardNumber;
    TextView tvDate;
    EditText edtDate;
    EditText edtCVC;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initPaymentApi();
        init();
    }

    /**
     * Starts the screen for a result, so the calling activity gets the charge id back once payment
     * completes.
     */
    public static void open(Activity activity, double price, String title, int id, String desc) {
        Intent intent = new Intent(activity, StripePaymentActivity.class);
        intent.putExtra(STRIPE_PRICE, price);
        intent.putExtra(STRIPE_ITEM_TITLE, title);
        intent.putExtra(STRIPE_ITEM_ID, id);
        intent.putExtra(STRIPE_ITEM_DESCRIPTION, desc);
        activity.startActivityForResult(intent, STRIPE_PAYMENT_REQUEST_CODE);
    }

    /**
     * Registers this activity as the button's listener, so presses reach onClick.
     */
    void initElements() {
        btPayment = findViewById(R.id.btPayment);
        btPayment.setOnClickListener(this);

        tvPriceText = findViewById(R.id.tvPriceText);

        edtCardNumber = findViewById(R.id.edtCardNumber);
        tvDate = findViewById(R.id.tvDate);
        edtDate = findViewById(R.id.edtDate);
        edtCVC = findViewById(R.id.edtCVC);

    }

    @Override
    void init() {
        initElements();
        // Must run after initElements(), because the price is written into the button and text
        // view below.
        itemPrice = getIntent().getDoubleExtra(STRIPE_PRICE, 0);
        itemId = getIntent().getIntExtra(STRIPE_ITEM_ID, 0);
        itemTitle = getIntent().getStringExtra(STRIPE_ITEM_TITLE);
        itemDescription = getIntent().getStringExtra(STRIPE_ITEM_DESCRIPTION);

        // The price is joined as a double, so a price of 5 shows as "Checkout $5.0".
        btPayment.setText("Checkout $" + itemPrice);

        tvPriceText.setText("A charge of $" + itemPrice + " will be put on your credit card from Acme Phone Services.");

    }

    /**
     * Checks card number, expiry and CVC in that order and stops at the first failure with a
     * message. Only then does it request a token.
     */
    void btPaymentClicked() {
        hideKeyboard();
        String cardNumber = edtCardNumber.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(this, getString(R.string.card_number_is_required), Toast.LENGTH_SHORT).show();
            return;
        }

        String expireDateStr = edtDate.getText().toString();

        // Index 0 holds the month and index 1 the year. A null result means the text could not be
        // read and ends the attempt.
        int[] expireDateArr = Utils.extractExpireDate(expireDateStr);

        if (expireDateArr == null) {
            Toast.makeText(this, R.string.expire_date_is_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        int expireMonth = expireDateArr[0];
        int expireYear = expireDateArr[1];

        Log.i("expireDate", "expireMonth: " + expireMonth + ", expireYear: " + expireYear);

        String cvc = edtCVC.getText().toString();
        if (TextUtils.isEmpty(cvc)) {
            Toast.makeText(this, getString(R.string.cvc_is_required), Toast.LENGTH_SHORT).show();
            return;
        }

        Card card = new Card(cardNumber, expireMonth, expireYear, cvc);

        // validateCard applies Stripe's own checks on number, expiry and CVC before any network
        // call is made.
        if (!card.validateCard()) {
            showMessage("Card invalid !");
            return;
        }

        Stripe stripe = null;
        try {
            stripe = new Stripe(this, Utils.getStripePublishableKey());
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }

        // Shown before the asynchronous token request. It is hidden on a token error or a null
        // charge; otherwise the activity finishes with it up.
        showProgressDialog();

        // Runs asynchronously. On success the token goes to createCharge, and the dialog stays up
        // while the server charge is made.
        stripe.createToken(
                card,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        createCharge(token);
                    }

                    public void onError(Exception error) {
                        showMessage(error.getLocalizedMessage());
                        hideProgressDialog();
                    }
                }
        );
    }

    void createCharge(Token token) {
        if (token == null)
            return;

        PaymentRequest paymentRequest = new PaymentRequest();
        // Sent as a whole number of cents in a string: a price of 5.0 gives 500.0, is cast to 500
        // and is sent as "500".
        paymentRequest.amount = String.valueOf((int)(itemPrice * 100));
        paymentRequest.currency = "usd";
        paymentRequest.source = token.getId();
        paymentRequest.description = "Charge for unlock.";

        // Only success is handled here. A null charge hides the dialog and leaves the user on this
        // screen.
        paymentAPI.createCharge(paymentRequest, new RouteListener<Charge>() {
            @Override
            public void onSuccess(Charge charge) {
                if (charge != null)
                    createChargeSuccess(charge.id);
                else
                    hideProgressDialog();
            }
        });

    }

    /**
     * Returns the charge id under STRIPE_PAYMENT_ID with RESULT_OK and closes the screen.
     */
    void createChargeSuccess(String paymentId) {
        Intent intent = new Intent();
        intent.putExtra(STRIPE_PAYMENT_ID, paymentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the payment button is routed; clicks on other views are ignored.
        switch (view.getId()) {
            case R.id.btPayment:
                btPaymentClicked();
                break;
        }
    }
}
