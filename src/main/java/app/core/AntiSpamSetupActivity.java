/*
 * Hosts the anti-spam setup completion screen. onCreate inflates a single container layout, adds
 * the finished-setup fragment only on first creation, and tints the status bar.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.hero.R;

public class AntiSpamSetupActivity extends StateRestoreActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AntiSpamSetupActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_container,
                    AntiSpamSetupFinishedFragment.newInstance()).commit();
        }
        ViewUtils2.setStatusBarColor2(this, getResources().getColor(R.color.kis_yellow_dark));
    }
}
