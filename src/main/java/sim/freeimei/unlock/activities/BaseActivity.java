/*
 * Gives every screen subclass a common set of helpers: the RestAPI client set in onCreate, view
 * binding done inside setContentView, an optional back control, toasts, alert and picker dialogs,
 * one reused progress dialog and keyboard hiding. Subclasses follow one order in onCreate. They
 * call super.onCreate first so api exists, then setContentView so ButterKnife binds their fields,
 * then setup and their own init. The payment client exists only after a subclass calls
 * initPaymentApi.
 */
package sim.freeimei.unlock.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.List;

import butterknife.ButterKnife;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.route.PaymentAPI;
import sim.freeimei.unlock.route.RestAPI;

/**
 * Shared base of the screens: the API clients, toasts, dialogs and the keyboard.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set in onCreate, so it is null in any code that runs before super.onCreate returns.
     */
    RestAPI api;
    /**
     * Stays null until initPaymentApi is called.
     */
    PaymentAPI paymentAPI;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = RestAPI.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is set means subclass @BindView fields and @OnClick
        // methods are ready as soon as this returns. Only this int overload binds; setting a View
        // directly skips ButterKnife.
        ButterKnife.bind(this);
    }

    /**
     * Package-private, so only subclasses in this package can override it; each subclass calls it
     * itself from onCreate after the layout is set.
     */
    abstract void init();

    /**
     * Wires the layout's back control, where it has one, to close the screen.
     */
    void setup() {
        View btBack = findViewById(R.id.btBack);
        if (btBack != null) {
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    void initPaymentApi() {
        paymentAPI = PaymentAPI.getInstance(this);
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    void showToast(int resId) {
        showToast(getString(resId));
    }

    void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** A dialog that lists the titles; a tap hands its index to the listener. */
    void showPicker(List<String> titles, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.select_dialog_item, titles), listener)
                .show();
    }

    void showProgressDialog() {
        // Created on first use and reused after that, so repeated calls show the same dialog. The
        // user can't cancel it, so every path that shows it has to reach hideProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callbacks can
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; with no focused view
        // there is nothing to close.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the user to rate the app; yes opens the app's store page.
     */
    void showPromptReminderRatingDialog() {
        // The prompt comes after a delay; a screen closed by then has no window to show it in.
        if (isFinishing())
            return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme combined with this app's package name points the store
                        // at this app's own page.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
