/*
 * Launches the app's screens with explicit intents, passing each screen's inputs as extras under
 * the shared key constants declared here. Callers that hold only a Context can open most screens.
 * The two order-result methods need an Activity because they finish the caller after starting the
 * result screen. The main screen resets the task, and the payment screen gets its order as a Gson
 * JSON string rather than as separate fields.
 */
package sim.freeimei.unlock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import sim.freeimei.unlock.MainActivity;
import sim.freeimei.unlock.activities.ContactActivity;
import sim.freeimei.unlock.activities.FaqActivity;
import sim.freeimei.unlock.activities.OrderDetailActivity;
import sim.freeimei.unlock.activities.OrderResultActivity;
import sim.freeimei.unlock.activities.OrderStatusActivity;
import sim.freeimei.unlock.activities.PaymentActivity;
import sim.freeimei.unlock.activities.ServiceUnlockActivity;
import sim.freeimei.unlock.activities.UnlockActivity;
import sim.freeimei.unlock.model.request.OrderRequest;

public class Navigator {

    /**
     * Extra keys that receiving activities must read with these same strings; the fields are
     * public and not final, so reassigning one changes the key for every later intent.
     */
    public static String OrderId = "OrderId";
    public static String IMEI = "IMEI";
    public static String ProductId = "ProductId";
    public static String Message = "Message";
    public static String Payment = "Payment";
    public static String Unlock = "Unlock";

    public static void openContactScreen(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    public static void openMainScreen(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity already in the task, so Back from
        // the main screen cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openFaqScreen(Context context) {
        Intent intent = new Intent(context, FaqActivity.class);
        context.startActivity(intent);
    }

    public static void openOrderStatusScreen(Context context) {
        Intent intent = new Intent(context, OrderStatusActivity.class);
        context.startActivity(intent);
    }

    public static void openUnlockImeiService(Context context) {
        Intent intent = new Intent(context, ServiceUnlockActivity.class);
        // The service-type key is a literal rather than a constant, and here it is set without the
        // IMEI flag, unlike the two variants below that share this activity.
        intent.putExtra("service_type", "free");
        context.startActivity(intent);
    }

    public static void openPremiumIMEIService(Context context) {
        Intent intent = new Intent(context, ServiceUnlockActivity.class);
        // This is the only launcher here that sends "paid"; it otherwise matches the this-device
        // variant.
        intent.putExtra(IMEI, true);
        intent.putExtra("service_type", "paid");
        context.startActivity(intent);
    }

    public static void openUnlockImeiServiceThisDevice(Context context) {
        Intent intent = new Intent(context, ServiceUnlockActivity.class);
        intent.putExtra(IMEI, true);
        intent.putExtra("service_type", "free");
        context.startActivity(intent);
    }

    public static void openUnlockScreen(Context context) {
        Intent intent = new Intent(context, UnlockActivity.class);
        // Unlock is true here and false in openUnlockOtherScreen, letting UnlockActivity tell the
        // two entry points apart.
        intent.putExtra(Unlock, true);
        intent.putExtra(IMEI, true);
        context.startActivity(intent);
    }

    public static void openUnlockOtherScreen(Context context, String productId, boolean isIMEI) {
        Intent intent = new Intent(context, UnlockActivity.class);
        intent.putExtra(Unlock, false);
        intent.putExtra(IMEI, isIMEI);
        // The extra is added only for a non-null, non-empty id, so the receiver sees it as absent
        // rather than empty.
        if (!TextUtils.isEmpty(productId)) {
            intent.putExtra(ProductId, productId);
        }
        context.startActivity(intent);
    }

    public static void openOrderResultScreen(Activity activity, String message) {
        Intent intent = new Intent(activity, OrderResultActivity.class);
        intent.putExtra(Message, message);
        activity.startActivity(intent);
        // Finishing after starting the result screen removes the calling screen from the back
        // stack, so Back does not return to it.
        activity.finish();
    }

    public static void openImeiServiceOrderResultScreen(Activity activity, String message) {
        Intent intent = new Intent(activity, OrderResultActivity.class);
        intent.putExtra(Message, message);

        // The order-type extra lets OrderResultActivity tell this IMEI-service result from the
        // plain order result above.
        intent.putExtra("order_type", "imei_service");
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openOrderDetailScreen(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // The id goes in as an int, so the receiver must read it as an int extra under the same
        // key.
        intent.putExtra(OrderId, orderId);
        context.startActivity(intent);
    }

    public static void openOrderDetailScreenFromPush(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(OrderId, orderId);
        // The type extra marks that the screen was opened from a notification rather than from
        // within the app.
        intent.putExtra("type", "push_notification");
        // A push arrives outside any activity, so the screen needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPaymentScreen(Context context, OrderRequest orderRequest) {
        Intent intent = new Intent(context, PaymentActivity.class);
        // The request is sent as a JSON string, so PaymentActivity must parse it back into
        // OrderRequest with Gson.
        intent.putExtra(Payment,  new Gson().toJson(orderRequest));
        context.startActivity(intent);
    }
}
