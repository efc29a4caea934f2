/*
 * Collects card details for an order passed in as JSON, turns them into a Stripe token, charges
 * that token through the payment API, then posts the order with the resulting charge id and opens
 * the result screen. Control runs as a chain of callbacks: btPaymentClicked validates input and
 * requests the token, createCharge sends the charge, and createChargeSuccess submits the order. A
 * progress dialog stays up across the whole chain and is hidden at each point where it ends. The
 * expiry field is filled from a date-picker dialog whose selection is held in year, months and
 * days.
 */
package sim.freeimei.unlock.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Calendar;
import java.util.Date;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.OrderRequest;
import sim.freeimei.unlock.model.request.PaymentRequest;
import sim.freeimei.unlock.model.response.Charge;
import sim.freeimei.unlock.model.response.Order.OrderResponse;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

public class PaymentActivity extends BaseActivity implements DatePicker.OnDateChangedListener {

    /**
     * dateCurrent is the date the picker opens on; it starts as now and becomes the last confirmed
     * pick. year, months and days hold the pending selection, with months 1-based.
     */
    Date dateCurrent;
    int year, months, days;

    @Nullable
    @BindView(R.id.edtCardNumber)
    EditText edtCardNumber;

    @Nullable
    @BindView(R.id.edtDate)
    EditText edtDate;

    @Nullable
    @BindView(R.id.edtCVC)
    EditText edtCVC;

    @Nullable
    @BindView(R.id.btPayment)
    Button btPayment;

    @Nullable
    @BindView(R.id.tvDate)
    TextView tvDate;

    @Nullable
    @BindView(R.id.tvPriceText)
    TextView tvPriceText;

    /**
     * Order read from the launching Intent; its cost drives the displayed price and the charge
     * amount, and it is posted back with the charge id added.
     */
    OrderRequest reqOder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Payment API setup comes before init, and the click path later calls paymentAPI.
        initPaymentApi();
        init();
    }

    @Override
    void init() {
        // The order is read from the Intent extra keyed by Navigator.Payment; the next lines
        // dereference it, so the extra must be present.
        reqOder = new Gson().fromJson(getIntent().getStringExtra(Navigator.Payment), OrderRequest.class);
        dateCurrent = Calendar.getInstance().getTime();
        btPayment.setText(getString(R.string.checkout) + reqOder.cost);
        tvPriceText.setText(getString(R.string.a_charge_of) + reqOder.cost + getString(R.string.will_be_put_on_your));
    }


    @Optional
    @OnClick(R.id.btPayment)
    void btPaymentClicked() {
        hideKeyboard();
        String cardNumber = edtCardNumber.getText().toString();

        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(this, R.string.card_number_is_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String dateExp = edtDate.getText().toString();
        // A null result means the text could not be parsed; otherwise the month is at index 0 and
        // the year at index 1.
        int[] expireDate = Utils.extractExpireDate(dateExp);
        if (expireDate == null) {
            Toast.makeText(this, R.string.expire_data_is_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        int expireMonth = expireDate[0];
        int expireYear = expireDate[1];
        Log.i("expireDate", "expireMonth: " + expireMonth + ", expireYear: " + expireYear);

        String cvc = edtCVC.getText().toString();
        if (TextUtils.isEmpty(cvc)) {
            Toast.makeText(this, R.string.cvc_is_required, Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole card is checked only after the per-field emptiness checks above have passed.
        Card card = new Card(cardNumber, expireMonth, expireYear, cvc);
        if (!card.validateCard()) {
            showMessage(getString(R.string.card_invalid));
            return;
        }
        Stripe stripe = null;
        try {
            stripe = new Stripe(this, Utils.getStripePublishableKey());
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }

        // This dialog is hidden on a token error, on a null charge, or once the order response
        // arrives.
        showProgressDialog();

        stripe.createToken(card, new TokenCallback() {

            @Override
            public void onSuccess(Token token) {
                createCharge(token);
            }

            @Override
            public void onError(Exception e) {
                showMessage(e.getLocalizedMessage());
                hideProgressDialog();
            }
        });
    }

    void createCharge(Token token) {
        // A null token ends the chain without a message.
        if (token == null) return;
        PaymentRequest request = new PaymentRequest();
        // Cost is a decimal string converted to whole cents: "12.50" becomes 12.5 × 100 = 1250,
        // sent as "1250".
        request.amount = String.valueOf((int) (Double.parseDouble(reqOder.cost) * 100));
        request.currency = "usd";
        request.source = token.getId();
        request.description = getString(R.string.charge_for_unlock);
        paymentAPI.createCharge(request, new RouteListener<Charge>() {
            @Override
            public void onSuccess(Charge charge) {
                // A null charge stops the flow before any order is posted.
                if (charge != null)
                    createChargeSuccess(charge.id);
                else {
                    hideProgressDialog();
                }
            }
        });
    }

    void createChargeSuccess(String charge_id) {
        if (reqOder == null) return;
        // The charge id and gateway name link the posted order to the payment just made.
        reqOder.charge_id = charge_id;
        reqOder.payment_gateway = "stripe";
        api.postOrder(reqOder, new RouteListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse orderResponse) {
                hideProgressDialog();
                // Only a response with status true leads to the result screen; a false status
                // shows its message as a toast instead.
                if (orderResponse != null && orderResponse.status) {
                    openOrderResult(orderResponse.message);
                } else if (orderResponse != null) {
                    showToast(orderResponse.message);
                }
            }
        });
    }

    void openOrderResult(String message){
        Navigator.openOrderResultScreen(this, message);
    }

    @Optional
    @OnClick(R.id.tvDate)
    void tvDateClicked() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.calendar_dialog);
        TextView txt_ok = dialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime();
                dialog.cancel();
            }
        });
        TextView txt_cancel = dialog.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateCurrent);
        // Passing this as the listener routes each picker change to onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // year stays 0 until the picker is first opened or changed, so the pending fields are
        // seeded from the shown date; without this, confirming an untouched picker would store
        // zeros.
        if (year == 0) {
            months = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            days = calendar.get(Calendar.DAY_OF_MONTH);
        }
        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        this.year = year;
        // DatePicker months are 0-based; picking March gives 2, which is stored as 3.
        months = monthOfYear + 1;
        days = dayOfMonth;
    }

    /**
     * Turns the pending selection into dateCurrent and writes it as "MM/yy" into the expiry field,
     * where btPaymentClicked reads it back; March shows as "03/" followed by the two-digit year.
     */
    void setTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_MONTH, days);
        // Converts back to Calendar's 0-based month, so a months value of 3 becomes 2.
        c.set(Calendar.MONTH, months - 1);
        dateCurrent = c.getTime();
        String date = Utils.dateToString(dateCurrent, "MM/yy");
        edtDate.setText(date);
    }
}
