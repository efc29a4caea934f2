/*
 * Splash screen that shows its layout for two seconds and then opens the main screen through
 * Navigator. init keeps the Handler that holds the delayed Runnable, and onDestroy clears that
 * Handler.
 */
package sim.freeimei.unlock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.utils.Navigator;

public class FlashActivity extends Activity {

    /**
     * Assigned in init during onCreate, so it is set before onDestroy can run.
     */
    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        init();
    }

    void init() {
        handler = new Handler();
        // Delay is 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Navigator.openMainScreen(FlashActivity.this);
            }
        }, 2000);
    }

    // Closing the splash screen before the delay, as Back does, cancels the pending navigation.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
