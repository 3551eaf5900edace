package app.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.evvania.hero.R;

/**
 * Activity of the application: it applies the theme and layout that the subclass names and, for a
 * secure screen, keeps the window out of screenshots and the recent-apps preview.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeId = getThemeId();
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        if (isSecureScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    public boolean isSecureScreen() {
        return true;
    }

    /**
     * The theme set before the content is created; 0 keeps the one the manifest gives.
     */
    protected int getThemeId() {
        return R.style.KLTheme_Light_DarkActionBar;
    }

    /**
     * The options menu of the screen, 0 for none.
     */
    protected int getLaunchMode() {
        return 0;
    }

    /**
     * The layout set as content in onCreate; 0 leaves the content to the subclass.
     */
    protected int getLayoutResId() {
        return 0;
    }
}
