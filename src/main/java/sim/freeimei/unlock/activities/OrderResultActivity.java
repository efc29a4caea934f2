/*
 * Confirmation screen shown after an order is submitted. init runs once, guarded by bInit, and
 * binds three views. It picks a thank-you headline and an HTML note about confirmation emails from
 * the "order_type" extra. When the Message extra is "FREE", it also schedules a rating prompt.
 * Tapping the go-to-home label opens the main screen through Navigator.
 */
package sim.freeimei.unlock.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.utils.Navigator;

public class OrderResultActivity extends BaseActivity implements View.OnClickListener {
    boolean bInit = false;

    TextView lbGoToHome;

    TextView tvMessage;

    TextView tv_text_success;

    String message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        init();
    }

    void initElements() {
        tv_text_success = findViewById(R.id.tv_text_success);
        tvMessage = findViewById(R.id.tvMessage);
        lbGoToHome = findViewById(R.id.lbGoToHome);
        lbGoToHome.setOnClickListener(this);
    }

    @Override
    void init() {
        if (bInit) return;
        initElements();
        bInit = true;

        message = getIntent().getStringExtra(Navigator.Message);

        // Only an exact "FREE" message schedules the rating prompt, 2 seconds later. Any other
        // value, or none, skips it.
        if (!TextUtils.isEmpty(message) && message.equals("FREE")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPromptReminderRatingDialog();
                }
            }, 2000);
        }

        String type = getIntent().getStringExtra("order_type");
        // A missing or empty order_type is treated as "Unlock". Any other value selects the IMEI
        // service texts.
        if (TextUtils.isEmpty(type)) {
            type = "Unlock";
        }
        if (type.equals("Unlock")) {
            tvMessage.setText(R.string.thanks_your_order_has_been_submitted);
            // Html.fromHtml turns the br tag into a line break and applies the span's styling.
            tv_text_success.setText(Html.fromHtml("You will receive order confirmation status updates and unlock code from out email address:<br> <span style=\"color:#45a843\">orders@mail.example</span> please make sure that this email is in your email safe list. Check your spam, junk, social and other email filters to make sure that your don\u2019t miss important updates from us."));
        } else {
            tvMessage.setText(R.string.thanks_your_order_has_been_submitted_imei_service);
            tv_text_success.setText(Html.fromHtml("Further updates from us will be send from our email address::<br> <span style=\"color:#45a843\">help@mail.example</span>. Kindly ensure this email address is in your email safe list. Also check your Junk, Spam and Social filters to make sure you don\u2019t miss important orders updates from us."));
        }
    }

    void lbGoToHomeClicked() {
        Navigator.openMainScreen(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // This is the only view registered with this listener.
            case R.id.lbGoToHome:
                lbGoToHomeClicked();
                break;
        }
    }
}
