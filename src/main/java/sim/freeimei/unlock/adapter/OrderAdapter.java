/*
 * Turns a list of orders into rows of the item_order layout, filling the order id, IMEI and status
 * text views for each position. Rows handed back for reuse are refilled rather than inflated
 * again.
 */
package sim.freeimei.unlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.response.Order.Order;

/**
 * One row per order with its id, IMEI and status, in the columns of the llTable header.
 */
public class OrderAdapter extends ArrayAdapter<Order> {

    public OrderAdapter(Context context, List<Order> orders) {
        super(context, R.layout.item_order, orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the item_order views, so a row is inflated only when none
        // is offered for reuse. Passing false leaves attaching the row to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order, parent, false);
        }
        Order order = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvOrderId)).setText(String.valueOf(order.id));
        ((TextView) convertView.findViewById(R.id.tvOrderImei)).setText(order.imei);
        ((TextView) convertView.findViewById(R.id.tvOrderStatus)).setText(order.order_status);
        return convertView;
    }
}
