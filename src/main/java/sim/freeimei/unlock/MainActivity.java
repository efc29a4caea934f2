/*
 * Shows the home screen's service buttons and sends each tap to the matching screen through
 * Navigator, while fetching the server settings once at creation. onCreate must set the layout
 * before init, because init looks the buttons up by id. getSetting then fires an asynchronous
 * request, and when the answer carries settings they are stored through Utils.setGlobalSetting for
 * other screens to read. The activity is the single click listener for every button, and onClick
 * tells the buttons apart by view id.
 */
package sim.freeimei.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import sim.freeimei.unlock.model.response.product.SettingResponse;
import sim.freeimei.unlock.route.RestAPI;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

/**
 * The home screen, with a button for each service. It loads the server settings into Utils.
 * It lives outside the activities package, so like FlashActivity it extends Activity: BaseActivity's
 * package-private init() can't be overridden from here.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    void init() {
        // All eight buttons share this activity as their listener. A button added to the layout
        // needs its id here and a case in onClick, or taps on it do nothing.
        for (int id : new int[]{R.id.btUnlock, R.id.btUnlockOther, R.id.btImeiService, R.id.btImeiServiceThisDevice,
                R.id.btPremiumImeiService, R.id.btOrderStatus, R.id.btFaq, R.id.btContact}) {
            findViewById(id).setOnClickListener(this);
        }
        getSetting();
    }

    /**
     * Nothing waits on this request, so a screen opened before the answer arrives works with
     * whatever Utils held before.
     */
    void getSetting() {
        RestAPI.getInstance(this).getSetting(new RouteListener<SettingResponse>() {
            @Override
            public void onSuccess(SettingResponse response) {
                // The listener is also called with null after a failed request, and then nothing
                // is stored.
                if (response != null && response.settings != null) {
                    Utils.setGlobalSetting(response.settings);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btUnlock:
                Navigator.openUnlockScreen(this);
                break;
            case R.id.btUnlockOther:
                Navigator.openUnlockOtherScreen(this, null, false);
                break;
            case R.id.btImeiService:
                Navigator.openUnlockImeiService(this);
                break;
            case R.id.btImeiServiceThisDevice:
                Navigator.openUnlockImeiServiceThisDevice(this);
                break;
            case R.id.btPremiumImeiService:
                Navigator.openPremiumIMEIService(this);
                break;
            case R.id.btOrderStatus:
                Navigator.openOrderStatusScreen(this);
                break;
            case R.id.btFaq:
                Navigator.openFaqScreen(this);
                break;
            case R.id.btContact:
                Navigator.openContactScreen(this);
                break;
        }
    }
}
