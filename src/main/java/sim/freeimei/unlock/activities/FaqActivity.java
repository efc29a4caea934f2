/*
 * Requests the FAQ text for the device's language and renders it as HTML in a single text view.
 * onCreate inflates the layout, and init finds the view and sends the request. A successful
 * response stores the text in faqContent and calls updateView. A null or unsuccessful response
 * shows a toast instead and leaves the view as the layout defined it.
 */
package sim.freeimei.unlock.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.response.FaqResponse;
import sim.freeimei.unlock.service.RouteListener;

public class FaqActivity extends BaseActivity {

    TextView tvFaqContent;

    /**
     * Starts empty, so updateView leaves the view alone until a successful response replaces this
     * value.
     */
    String faqContent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        init();
    }

    @Override
    void init() {
        tvFaqContent = findViewById(R.id.tvFaqContent);
        getFaqContent();
    }

    void getFaqContent() {
        // getLanguage gives the bare language code, for example "en" rather than "en_US", so
        // regional variants share one request.
        api.getFaq(Locale.getDefault().getLanguage(), new RouteListener<FaqResponse>() {
            @Override
            public void onSuccess(FaqResponse response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        faqContent = response.faq;
                        updateView();
                    } else {
                        showToast(response.getMessage());
                    }
                } else {
                    showToast(R.string.oops_something_went_wrong);
                }
            }
        });
    }

    /**
     * Empty content leaves the current text untouched.
     */
    void updateView() {
        // isEmpty also covers a null faq field from the response.
        if (TextUtils.isEmpty(faqContent)) {
            return;
        }
        // Guards against a layout that has no tvFaqContent id.
        if (tvFaqContent == null) {
            return;
        }
        tvFaqContent.setText(Html.fromHtml(faqContent));
    }
}
