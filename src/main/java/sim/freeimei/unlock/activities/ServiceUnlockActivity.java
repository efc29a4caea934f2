/*
 * Lets the user pick an IMEI service, fill in the fields that service asks for and place an order.
 * init reads the service_type extra into costType and loads the service list, keeping only free
 * services when costType is "free" and only non-free ones otherwise. Submitting validates the
 * input and builds the request. The request and the returned order are kept in fields, because for
 * a paid order onActivityResult needs both once StripePaymentActivity returns a payment id. A free
 * order goes straight to the result screen.
 */
package sim.freeimei.unlock.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.ImeiService;
import sim.freeimei.unlock.model.request.ImeiServiceOrderRequest;
import sim.freeimei.unlock.model.response.ImeiServiceCreateOrderResponse;
import sim.freeimei.unlock.model.response.ImeiServiceResponse;
import sim.freeimei.unlock.model.response.Order.Order;
import sim.freeimei.unlock.model.response.Order.OrderResponse;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

/**
 * Orders one of the server's IMEI services: the free ones, or with service_type "paid" the others,
 * which are paid through StripePaymentActivity.
 */
public class ServiceUnlockActivity extends BaseActivity {

    @BindView(R.id.lbService)
    TextView lbService;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtImei)
    EditText edtImei;
    @BindView(R.id.edtSerialNumber)
    EditText edtSerialNumber;
    @BindView(R.id.edtPrd)
    EditText edtPrd;

    /**
     * Holds the service_type extra, compared below with "free" and "paid". It filters the list and
     * also decides the path taken after an order is created.
     */
    String costType;
    /**
     * Filled by getImeiServices. The picker's row index is used directly as an index into this
     * list.
     */
    List<ImeiService> services = new ArrayList<>();
    ImeiService service;
    /**
     * Kept after submitting so the payment result can add its payment id and gateway to the same
     * request.
     */
    ImeiServiceOrderRequest request;
    /**
     * The order the server created for a paid service; its id names the order that payOrder pays.
     */
    Order order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_unlock);
        setup();
        init();
    }

    @Override
    void init() {
        costType = getIntent().getStringExtra("service_type");
        // This device's IMEI, where the platform gives one
        if (getIntent().getBooleanExtra(Navigator.IMEI, false)) {
            edtImei.setText(Utils.getDeviceImei(this));
        }
        getImeiServices();
    }

    void getImeiServices() {
        api.getImeiServices(new RouteListener<ImeiServiceResponse>() {
            @Override
            public void onSuccess(ImeiServiceResponse response) {
                if (response == null)
                    return;
                for (ImeiService imeiService : response.services) {
                    // Comparing two booleans keeps a service when its free flag matches the
                    // screen. With costType "free", is_free 1 gives true == true and is kept. With
                    // "paid", is_free 1 gives true == false and is dropped, while is_free 0 gives
                    // false == false and is kept.
                    if ((imeiService.is_free == 1) == costType.equals("free"))
                        services.add(imeiService);
                }
            }
        });
    }

    @OnClick(R.id.lbService)
    void lbServiceClicked() {
        List<String> titles = new ArrayList<>();
        // Titles are built in the same order as services, so the index the picker hands back
        // selects the matching service.
        for (ImeiService imeiService : services) {
            titles.add(imeiService.title);
        }
        showPicker(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setService(services.get(which));
            }
        });
    }

    // The chosen service decides which fields show beside the email
    void setService(ImeiService service) {
        this.service = service;
        lbService.setText(service.title);
        edtImei.setVisibility(service.show_imei == 1 ? View.VISIBLE : View.GONE);
        edtSerialNumber.setVisibility(service.show_serial_number == 1 ? View.VISIBLE : View.GONE);
        edtPrd.setVisibility(service.show_prd == 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btTrackNow)
    void btTrackNowClicked() {
        String email = edtEmail.getText().toString();
        if (!Utils.regexEmail(email)) {
            showToast(getString(R.string.txt_email_invaild));
            return;
        }
        if (service == null) {
            showToast(getString(R.string.service_is_required));
            return;
        }
        String imei = edtImei.getText().toString();
        // The length of exactly 15 is checked only when the service shows the IMEI field. A hidden
        // field's text is still sent, whatever it holds.
        if (service.show_imei == 1 && imei.length() != 15) {
            showToast(getString(R.string.txt_imei_invaild));
            return;
        }
        request = new ImeiServiceOrderRequest();
        request.email = email;
        request.imei_service_id = service.id;
        request.imei = imei;
        request.serial_number = edtSerialNumber.getText().toString();
        request.prd = edtPrd.getText().toString();
        request.service_type = service.service_type;
        request.cost = service.cost;
        // cost_type comes from the screen's costType, while service_type and cost come from the
        // chosen service.
        request.cost_type = costType;
        request.device_id = Utils.getDeviceId(this);
        hideKeyboard();
        showProgressDialog();
        api.createImeiServiceOrder(request, new RouteListener<ImeiServiceCreateOrderResponse>() {
            @Override
            public void onSuccess(ImeiServiceCreateOrderResponse response) {
                hideProgressDialog();
                if (response == null)
                    return;
                if (!response.isSuccessful()) {
                    showToast(response.getMessage());
                } else if (costType.equals("paid")) {
                    order = response.order;
                    StripePaymentActivity.open(ServiceUnlockActivity.this, request.cost, service.title, order.id,
                            service.service_type);
                } else {
                    Navigator.openImeiServiceOrderResultScreen(ServiceUnlockActivity.this, response.getMessage());
                }
            }
        });
    }

    // A paid order is paid with the charge that StripePaymentActivity returns; without one it stays unpaid
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != StripePaymentActivity.STRIPE_PAYMENT_REQUEST_CODE || resultCode != Activity.RESULT_OK)
            return;
        // The payment id and gateway are added to the request kept from btTrackNowClicked, and
        // order.id from that same earlier response names the order to pay.
        request.payment_id = data.getStringExtra(StripePaymentActivity.STRIPE_PAYMENT_ID);
        request.payment_gateway = "stripe";
        showProgressDialog();
        api.payOrder(order.id, request, new RouteListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse response) {
                hideProgressDialog();
                // A null response has already been reported by RestAPI, so only a non-null failure
                // is toasted here.
                if (response != null && response.isSuccessful()) {
                    Navigator.openImeiServiceOrderResultScreen(ServiceUnlockActivity.this, response.getMessage());
                } else if (response != null) {
                    showToast(response.getMessage());
                }
            }
        });
    }
}
