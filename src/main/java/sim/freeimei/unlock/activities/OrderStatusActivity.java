/*
 * Looks up orders by email and lists them newest first; tapping a row opens that order's detail
 * screen. The Track Now button validates the email, hides the keyboard, shows progress and calls
 * api.checkOrder. On success, checkOrderSuccess sorts the list, shows or hides the table and
 * installs the adapter and row listener. The orders field keeps the same sorted list the adapter
 * shows, so a row position maps straight to its order.
 */
package sim.freeimei.unlock.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.adapter.OrderAdapter;
import sim.freeimei.unlock.model.response.Order.CheckOrderResponse;
import sim.freeimei.unlock.model.response.Order.Order;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

public class OrderStatusActivity extends BaseActivity implements View.OnClickListener {
    boolean bInit = false;

    EditText edtEmail;
    ListView lvOrder;
    LinearLayout llTable;
    View line;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        setup();
        init();
    }

    @Override
    void init() {
        if (bInit) return;
        // The flag is set before binding, so a repeated call returns at once.
        bInit = true;
        edtEmail = findViewById(R.id.edtEmail);
        line = findViewById(R.id.line);
        llTable = findViewById(R.id.llTable);
        lvOrder = findViewById(R.id.lvOrder);
        findViewById(R.id.btTrackNow).setOnClickListener(this);
    }

    void btTrackNowClicked() {
        String email = edtEmail.getText().toString();
        // An invalid address shows a toast and sends no request.
        if (!Utils.regexEmail(email)) {
            showToast(getString(R.string.txt_email_invaild));
            return;
        }
        hideKeyboard();
        showProgressDialog();
        api.checkOrder(email, new RouteListener<CheckOrderResponse>() {
            @Override
            public void onSuccess(CheckOrderResponse response) {
                hideProgressDialog();
                if (response != null && response.status) {
                    checkOrderSuccess(response);
                } else {
                    // A null response, or one with an empty message, falls back to the generic
                    // error text.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        showToast(response.message);
                    } else {
                        showToast(R.string.oops_something_went_wrong);
                    }
                }
            }
        });
    }

    void checkOrderSuccess(CheckOrderResponse response) {
        // Newest orders (highest id) first
        Collections.sort(response.orders, new Comparator<Order>() {
            @Override
            public int compare(Order order, Order t1) {
                // Descending by id: comparing ids 3 and 7 gives 7 - 3 = 4, which is positive, so 7
                // is listed before 3.
                return t1.id - order.id;
            }
        });
        // An empty result hides the table and its divider line.
        line.setVisibility(response.orders.size() > 0 ? View.VISIBLE : View.GONE);
        llTable.setVisibility(response.orders.size() > 0 ? View.VISIBLE : View.GONE);
        orders = response.orders;
        orderAdapter = new OrderAdapter(this, response.orders);
        lvOrder.setAdapter(orderAdapter);
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lvOrderItemClicked(i);
            }
        });
    }

    List<Order> orders;
    OrderAdapter orderAdapter;

    void lvOrderItemClicked(int i) {
        // Position i indexes the same sorted list the adapter shows, so the tapped row's id is
        // passed on.
        Navigator.openOrderDetailScreen(this, orders.get(i).id);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btTrackNow:
                btTrackNowClicked();
                break;
        }
    }
}
