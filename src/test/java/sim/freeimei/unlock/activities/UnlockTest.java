/*
 * Drives the unlock flow. fill() builds UnlockActivity, waits for the lists from the data call,
 * picks the first manufacturer, network and country plus a chosen model, and fills the email and
 * IMEI. A free model's order goes straight to the backend and on to OrderResultActivity and its
 * rating prompt. A paid model instead passes an OrderRequest as JSON to PaymentActivity, whose
 * charge must succeed before the order is posted. setUp declines charges so each test starts from
 * a known state, because the backend and its flag last for the whole JVM.
 */
package sim.freeimei.unlock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.OrderRequest;
import sim.freeimei.unlock.utils.Navigator;
import stubs.AppHost;
import stubs.BackendServer;

/** Unlock orders, their payment, the result screen and its rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        backend.acceptCharges(false);
    }

    @Test
    public void freeModelOrderReachesTheBackendAndTheResultScreenWithItsRatingPrompt() throws Exception {
        UnlockActivity unlock = fill(0, "356938035643809");
        int orders = backend.orders.size();
        AppHost.click(unlock.findViewById(R.id.btTrackNow));
        AppHost.await(unlock::isFinishing);
        assertEquals(orders + 1, backend.orders.size());
        JsonObject order = backend.orders.get(orders).getAsJsonObject();
        // The model at index 0 is expected to be model 1, a free one.
        assertEquals("1", order.get("model_id").getAsString());

        OrderResultActivity result = AppHost.startNext();
        // A free order's result is expected to carry FREE rather than the backend's message,
        // unlike the paid case below.
        assertEquals("FREE", result.message);
        assertEquals(result.getString(R.string.thanks_your_order_has_been_submitted), result.tvMessage.getText().toString());
        // The rating prompt shows after a delay, so the main looper's clock is moved on two
        // seconds before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(result.getString(R.string.rate_app_message), shadowOf(prompt).getMessage().toString());
        AppHost.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(result).getNextStartedActivity();
        // The positive button must open the store page for the app's own package.
        assertEquals("market://details?id=sim.freeimei.unlock", store.getDataString());
    }

    @Test
    public void paidModelOpensThePaymentScreenAndABadImeiSendsNothing() throws Exception {
        // Fourteen digits, one short of fifteen, so nothing should be sent.
        UnlockActivity unlock = fill(1, "35693803564380");
        int requests = backend.requests.size();
        AppHost.click(unlock.findViewById(R.id.btTrackNow));
        assertEquals(unlock.getString(R.string.txt_imei_invaild), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests.size());

        unlock.edtImei.setText("356938035643809");
        AppHost.click(unlock.findViewById(R.id.btTrackNow));
        // peek leaves the intent queued for getNextStartedActivity just below.
        AppHost.await(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        Intent intent = shadowOf(unlock).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The order travels as JSON under Navigator.Payment; the second model is expected to have
        // id 2 and cost 9.99.
        OrderRequest request = new Gson().fromJson(intent.getStringExtra(Navigator.Payment), OrderRequest.class);
        assertEquals(2, request.model_id);
        assertEquals("9.99", request.cost);
    }

    @Test
    public void declinedChargePostsNothingAndAnAcceptedOnePostsTheOrder() throws Exception {
        OrderRequest request = new OrderRequest();
        request.email = "sam@example.com";
        request.imei = "490154203237518";
        request.model_id = 3;
        request.cost = "19.99";
        int orders = backend.orders.size();

        // There is no month 13, so the expiry is refused before any charge.
        PaymentActivity payment = pay(request, "13/30");
        assertEquals(payment.getString(R.string.expire_data_is_invalid), ShadowToast.getTextOfLatestToast());
        payment.edtDate.setText("12/30");
        AppHost.click(payment.btPayment);
        // With charges declined, BackendServer answers 402, and the screen is expected to hide its
        // progress dialog.
        AppHost.await(() -> !payment.progressDialog.isShowing());
        // Payment Required is the reason phrase of HTTP 402, and the toast is expected to pair it
        // with the name of the charge call.
        assertEquals("Payment Required - createCharge", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.orders.size());
        // After a decline, no order is stored and no screen is started.
        assertNull(shadowOf(payment).getNextStartedActivity());

        backend.acceptCharges(true);
        // A fresh PaymentActivity is used, since the declined one stays on its error.
        PaymentActivity accepted = pay(request, "12/30");
        AppHost.await(accepted::isFinishing);
        assertEquals(orders + 1, backend.orders.size());
        JsonObject order = backend.orders.get(orders).getAsJsonObject();
        // BackendServer names charges ch_ followed by a count, and createOrder for a paid model
        // accepts only such an issued id as charge_id.
        assertTrue(order.get("payment_id").getAsString().startsWith("ch_"));
        assertEquals("stripe", order.get("payment_gateway").getAsString());
        assertEquals(1, order.get("is_paid").getAsInt());
        OrderResultActivity result = AppHost.startNext();
        // Model 3 is expected to be paid, so the result carries the backend's message with the new
        // id instead of FREE.
        assertEquals("Your order #" + order.get("id") + " has been received.", result.message);
        assertFalse(result.message.equals("FREE"));
    }

    /** The unlock screen with Apple, AT&T, United States, the model at modelIndex, an email and imei. */
    static UnlockActivity fill(int modelIndex, String imei) throws Exception {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // All four lists must be loaded before the choice dialogs can offer their items.
        AppHost.await(() -> unlock.data != null && unlock.manufacturers != null && unlock.networks != null
                && unlock.countries != null);
        for (int id : new int[]{R.id.lbManufacturer, R.id.lbNetWork, R.id.lbCountry, R.id.lbModel}) {
            AppHost.click(unlock.findViewById(id));
            // Each tap opens a choice dialog: the model dialog takes modelIndex, and the others
            // take their first entry.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(id == R.id.lbModel ? modelIndex : 0);
        }
        unlock.edtEmail.setText("sam@example.com");
        unlock.edtImei.setText(imei);
        return unlock;
    }

    static PaymentActivity pay(OrderRequest request, String expiry) throws Exception {
        // The request goes in as JSON under the same extra that the unlock screen sends.
        Intent intent = new Intent().putExtra(Navigator.Payment, new Gson().toJson(request));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        payment.edtCardNumber.setText("4242424242424242");
        payment.edtDate.setText(expiry);
        payment.edtCVC.setText("123");
        // pay only taps; each caller then checks the toast or waits for the screen to finish.
        AppHost.click(payment.btPayment);
        return payment;
    }
}
