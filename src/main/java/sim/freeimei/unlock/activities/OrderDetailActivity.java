/*
 * Shows one order, fetched by the id in the intent, using either an IMEI-service layout or an
 * unlock layout, and reacts to how the screen was opened. onCreate calls setup and then init. init
 * binds the views, reads the order id and the "type" extra, requests the order detail and, when
 * Utils has no cached instruction link, also requests the settings. getOrderDetailSuccess fills
 * the views, shows a failure reason when the global setting allows it and schedules a rating
 * prompt for successful orders. For screens opened from a push notification it also shows message
 * dialogs, which may lead to the unlock or premium service screens.
 */
package sim.freeimei.unlock.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.response.DataResponse;
import sim.freeimei.unlock.model.response.Order.Order;
import sim.freeimei.unlock.model.response.Order.OrderDetailResponse;
import sim.freeimei.unlock.model.response.product.Setting;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Makes init run once, so a second call does not rebind views or resend requests.
     */
    boolean bInit = false;

    TextView lbManufacturer;
    TextView lbCountry;
    TextView lbNetWork;
    TextView lbEmail;
    TextView lbImei;
    TextView lbStatus;
    TextView lbTime;
    TextView lbPrice;
    TextView lbTimeDelivery;
    LinearLayout llPrd;
    View vPrd;
    LinearLayout llMep;
    View vMep;
    TextView lbIntrusion;
    TextView lbPrd;
    TextView lbMep;
    TextView lbUnlockCode;
    View btBack;
    View panel_failure_reason;
    TextView lbFailureReason;

    View line_failure_reason;

    /**
     * Set from each detail response and read later by openUnlockScreen. It stays null until the
     * response arrives, or if the response has no order.
     */
    Order order;
    /**
     * True only when the "type" extra equals "push_notification". It gates the message dialogs at
     * the end of getOrderDetailSuccess.
     */
    boolean bFromPushNotification = false;

    View panel_instruction;
    /**
     * Set in onDestroy and checked by handleOrderPaidFailedMessage before its delayed dialog is
     * shown.
     */
    boolean isDestroy = false;

    View panel_premium_imei;

    View panelNonImeiService;
    View panelImeiService;

    TextView lbImeiService;
    TextView lbImeiServiceType;

    TextView tvUnlockCodeLabel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setup();
        init();
    }

    /**
     * Holds -1 when the intent has no id. In that case no detail request is sent and the views
     * keep their layout defaults.
     */
    int orderId;

    void initElements() {
        panel_instruction = findViewById(R.id.panel_instruction);
        panel_premium_imei = findViewById(R.id.panel_premium_imei);
        // Three views send their clicks to this activity's onClick, which tells them apart by id.
        panel_premium_imei.setOnClickListener(this);
        panelNonImeiService = findViewById(R.id.panelNonImeiService);
        panelImeiService = findViewById(R.id.panelImeiService);
        lbImeiService = findViewById(R.id.lbImeiService);
        lbImeiServiceType = findViewById(R.id.lbImeiServiceType);
        tvUnlockCodeLabel = findViewById(R.id.tvUnlockCodeLabel);
        lbManufacturer = findViewById(R.id.lbManufacturer);
        lbCountry = findViewById(R.id.lbCountry);
        lbNetWork = findViewById(R.id.lbNetWork);
        lbEmail = findViewById(R.id.lbEmail);
        lbImei = findViewById(R.id.lbImei);
        lbStatus = findViewById(R.id.lbStatus);
        lbTime = findViewById(R.id.lbTime);
        lbPrice = findViewById(R.id.lbPrice);
        lbTimeDelivery = findViewById(R.id.lbTimeDelivery);
        lbPrd = findViewById(R.id.lbPrd);
        lbMep = findViewById(R.id.lbMep);
        lbUnlockCode = findViewById(R.id.lbUnlockCode);
        llPrd = findViewById(R.id.llPrd);
        vPrd = findViewById(R.id.vPrd);
        llMep = findViewById(R.id.llMep);
        vMep = findViewById(R.id.vMep);
        lbIntrusion = findViewById(R.id.lbIntrusion);
        lbIntrusion.setOnClickListener(this);
        panel_failure_reason = findViewById(R.id.panel_failure_reason);
        lbFailureReason = findViewById(R.id.lbFailureReason);
        line_failure_reason = findViewById(R.id.line_failure_reason);
        btBack = findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
    }

    @Override
    void init() {
        if (bInit) return;
        initElements();

        orderId = getIntent().getIntExtra(Navigator.OrderId, -1);
        String type = getIntent().getStringExtra("type");

        // The isEmpty check comes first, so a missing extra never reaches equals.
        if (!TextUtils.isEmpty(type) && type.equals("push_notification")) {
            bFromPushNotification = true;
        }

        if (orderId != -1) {
            getOrderDetail();
        }

        // Settings are fetched only when no instruction link is cached yet. Otherwise the cached
        // value is used by getOrderDetailSuccess.
        if (TextUtils.isEmpty(Utils.getInstruction()))
            getSetting();
        bInit = true;
    }

    void getSetting() {
        api.getData(new RouteListener<DataResponse>() {
            @Override
            public void onSuccess(DataResponse response) {
                // A null response is ignored without any message.
                if (response != null) {
                    getDataSuccess(response);
                }
            }
        });
    }

    void getDataSuccess(DataResponse response) {
        if (response.settings != null) {
            // Caches the link before rendering it. Both requests run at the same time, so this
            // also refreshes a label that getOrderDetailSuccess may have filled while the cache
            // was still empty.
            Utils.setInstruction(response.settings.unlock_instruction_url);
            lbIntrusion.setText(Html.fromHtml("<u>" + Utils.getInstruction() + "</u>"));
        }
    }

    void getOrderDetail() {
        // The progress dialog is hidden first thing in the callback, whatever the result.
        showProgressDialog();
        api.getOrderDetail(orderId, new RouteListener<OrderDetailResponse>() {
            @Override
            public void onSuccess(OrderDetailResponse response) {
                hideProgressDialog();
                // A response with status false shows its own message. Only a null response shows
                // the generic error.
                if (response != null && response.status) {
                    getOrderDetailSuccess(response);
                } else {
                    if (response != null) {
                        showToast(response.message);
                    } else {
                        showToast(R.string.oops_something_went_wrong);
                    }
                }

            }
        });
    }

    void getOrderDetailSuccess(OrderDetailResponse response) {
        order = response.order;
        // A response without an order returns early and leaves every view unchanged.
        if (order == null) {
            return;
        }

        // is_imei_service equal to 1 selects the service layout. Any other value selects the
        // unlock layout, which reads the manufacturer, country and network titles and expects all
        // three objects to be non-null.
        if (order.is_imei_service == 1) {
            panelNonImeiService.setVisibility(View.GONE);
            panelImeiService.setVisibility(View.VISIBLE);
            // Without an imei_service object, the service title and type labels keep their
            // previous text.
            if (order.imei_service != null) {
                lbImeiService.setText(order.imei_service.title);
                lbImeiServiceType.setText(order.service_type);
            }
            tvUnlockCodeLabel.setText(R.string.device_imei_status);

        } else {
            panelNonImeiService.setVisibility(View.VISIBLE);
            panelImeiService.setVisibility(View.GONE);
            lbManufacturer.setText(order.manufacturer.title);
            lbCountry.setText(order.country.title);
            lbNetWork.setText(order.network.title);
            tvUnlockCodeLabel.setText(R.string.unlock_code);
        }

        // The premium panel and the instruction panel are exclusive: exactly one of them is
        // visible, following the same is_imei_service test.
        panel_premium_imei.setVisibility(order.is_imei_service == 1 ? View.VISIBLE : View.GONE);
        panel_instruction.setVisibility(order.is_imei_service == 1 ? View.GONE : View.VISIBLE);
        lbEmail.setText(order.email);
        lbImei.setText(order.imei);
        lbStatus.setText(order.order_status);
        lbTime.setText(Utils.getDate(order.created_at));
        // A cost of "4.99" shows "$4.99". A null, empty or exactly "0" cost shows "FREE".
        if (!TextUtils.isEmpty(order.cost) && !order.cost.equals("0")) {
            lbPrice.setText("$" + order.cost);
        } else {
            lbPrice.setText("FREE");
        }
        lbTimeDelivery.setText(order.delivery_time);
        lbPrd.setText(order.prd);
        lbMep.setText(order.mep);
        // An empty code leaves the label's previous text in place.
        if (!TextUtils.isEmpty(order.unlock_code)) {
            lbUnlockCode.setText(Html.fromHtml(order.unlock_code));
        }
        // The prd and mep rows are hidden together with their divider views whenever the value is
        // empty or null.
        llPrd.setVisibility(TextUtils.isEmpty(order.prd) ? View.GONE : View.VISIBLE);
        vPrd.setVisibility(TextUtils.isEmpty(order.prd) ? View.GONE : View.VISIBLE);
        llMep.setVisibility(TextUtils.isEmpty(order.mep) ? View.GONE : View.VISIBLE);
        vMep.setVisibility(TextUtils.isEmpty(order.mep) ? View.GONE : View.VISIBLE);
        // Uses whatever is cached right now, which may be empty if the settings response has not
        // arrived yet.
        lbIntrusion.setText(Html.fromHtml("<u>" + Utils.getInstruction() + "</u>"));

        Setting setting = Utils.getGlobalSetting();
        // The panel and its line appear only when the status is "failed", the global setting
        // exists with show_failure_reason equal to "yes", and the order has a non-empty
        // failure_reason. Every other path hides both. order_status is expected to be non-null
        // here.
        if (order.order_status.equals("failed")) {
            if (setting != null && !TextUtils.isEmpty(setting.show_failure_reason) && setting.show_failure_reason.equals("yes")) {
                if (!TextUtils.isEmpty(order.failure_reason)) {
                    panel_failure_reason.setVisibility(View.VISIBLE);
                    line_failure_reason.setVisibility(View.VISIBLE);
                    lbFailureReason.setText(order.failure_reason);
                } else {
                    panel_failure_reason.setVisibility(View.GONE);
                    line_failure_reason.setVisibility(View.GONE);
                }
            } else {
                panel_failure_reason.setVisibility(View.GONE);
                line_failure_reason.setVisibility(View.GONE);
            }
        } else {
            panel_failure_reason.setVisibility(View.GONE);
            line_failure_reason.setVisibility(View.GONE);
        }

        // A successful order schedules the rating prompt 2 seconds later on a new Handler.
        if (order.order_status.equals("success")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPromptReminderRatingDialog();
                }
            }, 2000);
        }

        // Dialogs depend on a non-empty message, then on whether the order is paid (is_paid 0 or
        // not), then on the status. Unpaid orders handle "failed" and "success". Paid orders
        // handle "failed", "success" and "refunded". Any other status shows nothing.
        if (bFromPushNotification) {
            final String message = response.getMessage();
            if (!TextUtils.isEmpty(message)) {
                if (order.is_paid == 0) {
                    if (order.order_status.equals("failed")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        builder.setMessage(message)
                                .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openUnlockScreen();
                            }
                        });
                        builder.create().show();
                    } else if (order.order_status.equals("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        builder.setMessage(message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                    }
                } else {
                    if (order.order_status.equals("failed")) {
                        // For a paid failed order the dialog waits 8000 ms.
                        // handleOrderPaidFailedMessage then checks isDestroy before showing it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleOrderPaidFailedMessage(message);
                            }
                        }, 8000);
                    } else if (order.order_status.equals("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        builder.setMessage(message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                    } else if (order.order_status.equals("refunded")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                        builder.setMessage(message)
                                .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openUnlockScreen();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, and read only by the delayed handler above.
        isDestroy = true;
    }

    // The dialog is shown after a delay, so skip it if the screen is already gone
    private void handleOrderPaidFailedMessage(String message) {
        if (isDestroy) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
        builder.setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Chooses the target screen with the same is_imei_service rule as the layout, then finishes,
     * so Back does not return to this order.
     */
    private void openUnlockScreen() {
        if (order == null) {
            return;
        }
        if (order.is_imei_service == 1) {
            Navigator.openPremiumIMEIService(OrderDetailActivity.this);
        } else {
            Navigator.openUnlockOtherScreen(OrderDetailActivity.this, null, false);
        }
        finish();
    }


    void btBackClicked() {
        onBackPressed();
    }

    void lbIntrusionClicked() {
        // The cached instruction text is used directly as the URL to open, once the settings gave it.
        if (TextUtils.isEmpty(Utils.getInstruction()))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Utils.getInstruction()));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The premium panel opens the premium service screen and finishes this one, as
        // openUnlockScreen does.
        switch (view.getId()) {
            case R.id.btBack:
                btBackClicked();
                break;
            case R.id.lbIntrusion:
                lbIntrusionClicked();
                break;
            case R.id.panel_premium_imei:
                Navigator.openPremiumIMEIService(this);
                finish();
                break;
        }
    }
}
