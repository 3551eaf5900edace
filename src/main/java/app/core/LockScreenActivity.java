package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvania.hero.R;

public class LockScreenActivity extends StateCleanActivity implements ReadyCheck, View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window setup runs before super.onCreate and setContentView.
        WindowUtils.configureLockWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kms_lock_screen_new_correct_code);
        findViewById(R.id.unlock).setOnClickListener(this);;
        TextView textView = (TextView) findViewById(R.id.secretCode);
        textView.setText(SettingsRegistry.getSeptenarySettings().getHostName());
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.unlock:
                // -1 is Activity.RESULT_OK.
                setResult(-1);
                finish();
                break;
        }

    }

    @Override
    public boolean isReady()
    {
        // Always reports not ready.
        return false;
    }

    @Override
    protected void onResume()
    {
        // The foreground state is reported before super.onResume.
        ForegroundMonitor.onActivityState(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys are consumed here and never reach the default handling.
        if (WindowUtils.isVolumeKey(keyCode))
        {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, LockScreenActivity.class);
    }
}
