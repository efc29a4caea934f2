/*
 * Drives ServiceUnlockActivity against the BackendServer from AppHost.backend(). open() builds the
 * screen for a service type, waits for the service list, picks the first service and fills the
 * email and IMEI. Each test then taps the track button and checks the order JSON that the backend
 * stored. The paid test goes on through StripePaymentActivity and feeds its result back to the
 * service screen, which must mark the order paid. The backend lives for the whole JVM and keeps
 * orders from earlier tests, so the order count is read before each tap, and the new order sits at
 * that index.
 */
package sim.freeimei.unlock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sim.freeimei.unlock.R;
import stubs.AppHost;
import stubs.BackendServer;

/** IMEI service orders, free and paid through the Stripe payment screen. */
@RunWith(RobolectricTestRunner.class)
public class ImeiServiceTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
    }

    @Test
    public void freeServiceOrderReachesTheBackendAndTheImeiServiceResult() throws Exception {
        ServiceUnlockActivity screen = open("free", "356938035643809");
        assertEquals("Blacklist check", screen.service.title);
        // A free service is expected to hide the serial-number field, which only the paid test
        // fills.
        assertEquals(View.GONE, screen.edtSerialNumber.getVisibility());
        int orders = backend.orders.size();
        AppHost.click(screen.findViewById(R.id.btTrackNow));
        // The screen finishing is the sign that the order call has returned, so the order can be
        // read at index orders.
        AppHost.await(screen::isFinishing);
        JsonObject order = backend.orders.get(orders).getAsJsonObject();
        // The first free service is expected to have id 1, posted as a form string.
        assertEquals("1", order.get("imei_service_id").getAsString());

        OrderResultActivity result = AppHost.startNext();
        // order.get("id") is a number JsonElement whose toString prints bare digits, for example
        // 5, so the text matches the backend message built from the same id.
        assertEquals("Your IMEI service order #" + order.get("id") + " has been received.", result.message);
        assertEquals(result.getString(R.string.thanks_your_order_has_been_submitted_imei_service),
                result.tvMessage.getText().toString());
    }

    @Test
    public void paidServiceIsPaidThroughTheStripeScreenAndPayOrder() throws Exception {
        // Charges must be accepted before the Stripe screen posts; otherwise BackendServer answers
        // 402 and no payment id exists.
        backend.acceptCharges(true);
        ServiceUnlockActivity screen = open("paid", "490154203237518");
        screen.edtSerialNumber.setText("F2LXK0ABCD12");
        int orders = backend.orders.size();
        AppHost.click(screen.findViewById(R.id.btTrackNow));
        // peek leaves the intent queued, so getNextStartedActivityForResult below can still take
        // it.
        AppHost.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        JsonObject order = backend.orders.get(orders).getAsJsonObject();
        // The backend stores a paid IMEI service order as unpaid, and is_paid changes only when
        // the pay call arrives.
        assertEquals(0, order.get("is_paid").getAsInt());
        assertEquals("F2LXK0ABCD12", order.get("serial_number").getAsString());

        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric does not start the next activity by itself, so the Stripe screen is built
        // from the captured intent.
        StripePaymentActivity stripe = Robolectric.buildActivity(StripePaymentActivity.class, intent).setup().get();
        stripe.edtCardNumber.setText("4242424242424242");
        stripe.edtDate.setText("12/30");
        stripe.edtCVC.setText("123");
        AppHost.click(stripe.btPayment);
        AppHost.await(stripe::isFinishing);
        Intent paid = shadowOf(stripe).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(stripe).getResultCode());

        // receiveResult hands the Stripe screen's result back to the service screen, as the
        // platform would after an activity started for a result finishes.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, paid);
        AppHost.await(screen::isFinishing);
        // order is the same JsonObject held in backend.orders, and BackendServer.pay changes it in
        // place, so this read sees the new flag.
        assertEquals(1, order.get("is_paid").getAsInt());
        // The id must be one issued by the backend's charge call, or pay would reply that the
        // payment was not found.
        assertEquals(paid.getStringExtra(StripePaymentActivity.STRIPE_PAYMENT_ID), order.get("payment_id").getAsString());
        assertEquals("stripe", order.get("payment_gateway").getAsString());
        assertEquals("Thank you, order #" + order.get("id") + " is paid.", ((OrderResultActivity) AppHost.startNext()).message);
    }

    @Test
    public void shownImeiOfTheWrongLengthSendsNothing() throws Exception {
        // Thirteen digits instead of fifteen, so the app is expected to refuse the IMEI.
        ServiceUnlockActivity screen = open("free", "3569380356438");
        int requests = backend.requests.size();
        AppHost.click(screen.findViewById(R.id.btTrackNow));
        assertEquals(screen.getString(R.string.txt_imei_invaild), ShadowToast.getTextOfLatestToast());
        // An unchanged request count shows the refusal happened in the app before any call.
        assertEquals(requests, backend.requests.size());
    }

    /** The screen for serviceType with its first service chosen, an email and imei. */
    static ServiceUnlockActivity open(String serviceType, String imei) throws Exception {
        Intent intent = new Intent().putExtra("service_type", serviceType);
        ServiceUnlockActivity screen = Robolectric.buildActivity(ServiceUnlockActivity.class, intent).setup().get();
        // Services arrive asynchronously. The loop below checks that only services of the
        // requested kind were listed, with is_free 1 for free and anything else for paid.
        AppHost.await(() -> !screen.services.isEmpty());
        for (int i = 0; i < screen.services.size(); i++) {
            assertEquals(serviceType.equals("free"), screen.services.get(i).is_free == 1);
        }
        AppHost.click(screen.lbService);
        // Picks the first entry of the choice dialog that the tap on lbService opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.edtEmail.setText("sam@example.com");
        screen.edtImei.setText(imei);
        assertEquals(View.VISIBLE, screen.edtImei.getVisibility());
        return screen;
    }
}
