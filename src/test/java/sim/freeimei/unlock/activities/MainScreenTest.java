/*
 * Checks that the launch screen hands off to MainActivity after two seconds and that each
 * main-screen control starts its screen with the right service_type extra while the Setting loads
 * into Utils. It also checks that the FAQ text arrives. Last, ContactActivity must refuse a bad
 * email without sending a request and must post a good one to the backend.
 */
package sim.freeimei.unlock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sim.freeimei.unlock.MainActivity;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.utils.Utils;
import stubs.AppHost;
import stubs.BackendServer;

/** Launch, main screen, FAQ and contact. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
    }

    @Test
    public void launchOpensTheMainScreenAfterTwoSeconds() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Idling 1800 ms and then 200 ms more brackets the delay: nothing has started just before
        // two seconds, and MainActivity has started at exactly two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(shadowOf(flash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenControlsOpenTheirScreensAndTheSettingIsLoaded() throws Exception {
        // The Setting is process-wide, so clearing it first makes the wait below prove that this
        // launch loaded it.
        Utils.setGlobalSetting(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.await(() -> Utils.getGlobalSetting() != null);
        assertEquals("yes", Utils.getGlobalSetting().show_failure_reason);

        // The three arrays run in parallel: controls[i] must start screens[i] with service_type
        // serviceTypes[i], and null means the extra is absent, because getStringExtra then returns
        // null.
        int[] controls = {R.id.btUnlock, R.id.btUnlockOther, R.id.btImeiService, R.id.btImeiServiceThisDevice,
                R.id.btPremiumImeiService, R.id.btOrderStatus, R.id.btFaq, R.id.btContact};
        Class<?>[] screens = {UnlockActivity.class, UnlockActivity.class, ServiceUnlockActivity.class,
                ServiceUnlockActivity.class, ServiceUnlockActivity.class, OrderStatusActivity.class,
                FaqActivity.class, ContactActivity.class};
        String[] serviceTypes = {null, null, "free", "free", "paid", null, null, null};
        for (int i = 0; i < controls.length; i++) {
            main.findViewById(controls[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only its
            // own control's start.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(serviceTypes[i], intent.getStringExtra("service_type"));
        }
    }

    @Test
    public void faqIsDrawnInTheDeviceLanguage() throws Exception {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        TextView content = faq.findViewById(R.id.tvFaqContent);
        // The text is filled once the faq reply arrives; BackendServer falls back to en for a
        // language it has no entry for.
        AppHost.await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("How long does an unlock take?"));
    }

    @Test
    public void contactMessageReachesTheBackendAndABadEmailSendsNothing() throws Exception {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.edtName.setText("Sam");
        // sam@example has no dotted domain, so the app must refuse it with a toast and send no
        // request.
        contact.edtEmail.setText("sam@example");
        contact.edtSubject.setText("Code");
        contact.edtMessage.setText("My code does not work.");
        int requests = backend.requests.size();
        AppHost.click(contact.findViewById(R.id.btSend));
        assertEquals(contact.getString(R.string.txt_email_invaild), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests.size());

        contact.edtEmail.setText("sam@example.com");
        int messages = backend.contactMessages.size();
        AppHost.click(contact.findViewById(R.id.btSend));
        // Finishing marks the contact call as done.
        AppHost.await(contact::isFinishing);
        assertEquals(messages + 1, backend.contactMessages.size());
        // contactMessages keeps the decoded form fields of each accepted message, and the count
        // taken before the tap locates this one.
        assertEquals("My code does not work.", backend.contactMessages.get(messages).get("message"));
        // The toast shows the backend's reply message, which is built from the posted name and
        // email.
        assertEquals("Thank you Sam, we will answer you at sam@example.com.", ShadowToast.getTextOfLatestToast());
    }
}
