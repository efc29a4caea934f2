/*
 * Exercises order lookup by email in OrderStatusActivity, then OrderDetailActivity opened directly
 * or through Navigator's push path, against the backend's orders. open() picks the entry point and
 * waits until the screen holds its order. The tests change the process-wide Setting and
 * instruction in Utils before or while the detail screen loads, to see what it shows.
 */
package sim.freeimei.unlock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.response.product.Setting;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;
import stubs.AppHost;
import stubs.BackendServer;

/** Order status, order detail and the detail opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
    }

    @Test
    public void statusListsAnEmailsOrdersNewestFirstAndATapOpensTheOrder() throws Exception {
        OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class).setup().get();
        int requests = backend.requests.size();
        // jane@example fails the email check, so a toast and no request are expected.
        status.edtEmail.setText("jane@example");
        status.findViewById(R.id.btTrackNow).performClick();
        assertEquals(status.getString(R.string.txt_email_invaild), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests.size());

        status.edtEmail.setText("jane@example.com");
        status.findViewById(R.id.btTrackNow).performClick();
        ListView list = status.findViewById(R.id.lvOrder);
        // The adapter is set only once the check-order-status reply arrives.
        AppHost.await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, status.findViewById(R.id.llTable).getVisibility());
        assertTrue(list.getCount() >= 4);
        // Each id must be strictly below the one before it. Starting from Integer.MAX_VALUE, ids
        // 7, 5, 3 pass, while a repeated or rising id fails.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(status.orders.get(i).id < previous);
            previous = status.orders.get(i).id;
        }
        // Asking the adapter for row 0 checks the row binding without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(status.orders.get(0).imei, ((TextView) row.findViewById(R.id.tvOrderImei)).getText().toString());
        assertEquals(status.orders.get(0).order_status, ((TextView) row.findViewById(R.id.tvOrderStatus)).getText().toString());
        // A click at position 1 with a null view must start the detail for the second order, and
        // the -1 default would reveal a missing extra.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(status).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(status.orders.get(1).id, intent.getIntExtra(Navigator.OrderId, -1));
    }

    @Test
    public void detailShowsAFailedOrdersReasonOnlyWhenTheSettingSaysYes() throws Exception {
        // Both values run against order 2, which is expected to be failed; only yes shows the
        // reason, and no leaves the field empty and hidden.
        for (String show : new String[]{"yes", "no"}) {
            Setting setting = new Setting();
            setting.show_failure_reason = show;
            // The Setting is stored before the screen is built, because the screen reads it from
            // Utils.
            Utils.setGlobalSetting(setting);
            OrderDetailActivity detail = open(2, false);
            assertEquals("failed", detail.lbStatus.getText().toString());
            assertEquals("$19.99", detail.lbPrice.getText().toString());
            assertEquals("Samsung", detail.lbManufacturer.getText().toString());
            assertEquals(View.VISIBLE, detail.llPrd.getVisibility());
            assertEquals(show.equals("yes") ? View.VISIBLE : View.GONE, detail.panel_failure_reason.getVisibility());
            assertEquals(show.equals("yes") ? "The IMEI is blacklisted by the network." : "",
                    detail.lbFailureReason.getText().toString());
        }
    }

    @Test
    public void instructionLinkOpensNothingBeforeTheSettingsArrive() throws Exception {
        OrderDetailActivity detail;
        synchronized (backend) { // the stand-in answers no request until this block ends
            // BackendServer.handle is synchronized on this same object, so holding its monitor
            // keeps the settings reply from landing, and the tap below meets a null instruction.
            Utils.setInstruction(null);
            detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
            AppHost.click(detail.lbIntrusion);
            // A tap while there is no instruction must start nothing.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        // Leaving the block frees handle, so the settings reply can now arrive and set the
        // instruction.
        AppHost.await(() -> Utils.getInstruction() != null);
        AppHost.click(detail.lbIntrusion);
        assertEquals("https://unlock.example/instructions", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushForARefundedPaidOrderOffersTheRetry() throws Exception {
        // Order 4, opened through the push path, is expected to be a refunded paid order.
        OrderDetailActivity detail = open(4, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your order #4 was refunded. Would you like to try again?",
                shadowOf(dialog).getMessage().toString());
        // The negative button is the retry: it must start UnlockActivity and finish the detail
        // screen.
        AppHost.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    static OrderDetailActivity open(int orderId, boolean fromPush) throws Exception {
        OrderDetailActivity detail;
        if (fromPush) {
            // The push path starts the screen through the application, so startNext builds it from
            // the application's queue of started activities.
            Navigator.openOrderDetailScreenFromPush(RuntimeEnvironment.getApplication(), orderId);
            detail = AppHost.startNext();
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
            detail = Robolectric.buildActivity(OrderDetailActivity.class, intent.putExtra(Navigator.OrderId, orderId)).setup().get();
        }
        // A final copy lets the lambda capture the screen, since detail is assigned in two
        // branches and so is not effectively final.
        OrderDetailActivity shown = detail;
        // order is set once the order reply arrives; if it never comes, await gives up after ten
        // seconds and the callers' asserts fail.
        AppHost.await(() -> shown.order != null);
        return detail;
    }
}
