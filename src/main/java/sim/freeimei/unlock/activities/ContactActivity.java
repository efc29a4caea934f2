/*
 * Collects name, email, phone, subject and message into a ContactRequest, checks only the email
 * locally, and posts the request through the shared RestAPI client while a progress dialog blocks
 * the screen. The server's message is toasted on every answer. The screen closes only when the
 * server marks the request successful, so a failed send leaves the typed text in place for another
 * try.
 */
package sim.freeimei.unlock.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.ContactRequest;
import sim.freeimei.unlock.model.response.ServiceResponse;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Utils;

/**
 * Sends a message to the support team and shows the server's answer.
 */
public class ContactActivity extends BaseActivity {

    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.edtSubject)
    EditText edtSubject;
    @BindView(R.id.edtMessage)
    EditText edtMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setup();
        init();
    }

    @Override
    void init() {
    }

    @OnClick(R.id.btSend)
    void btSendClicked() {
        ContactRequest request = new ContactRequest();
        request.name = edtName.getText().toString();
        request.email = edtEmail.getText().toString();
        request.phone = edtPhone.getText().toString();
        request.subject = edtSubject.getText().toString();
        request.message = edtMessage.getText().toString();
        // Only the email is validated; an empty name, phone, subject or message is sent as an
        // empty string.
        if (!Utils.regexEmail(request.email)) {
            showToast(getString(R.string.txt_email_invaild));
            return;
        }
        hideKeyboard();
        showProgressDialog();
        api.contact(request, new RouteListener<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse response) {
                hideProgressDialog();
                // A null response means RestAPI has already shown a toast for the failure, so
                // nothing more is said here.
                if (response == null) {
                    return;
                }
                showToast(response.getMessage());
                if (response.isSuccessful()) {
                    finish();
                }
            }
        });
    }
}
