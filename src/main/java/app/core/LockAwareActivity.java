package app.core;

public class LockAwareActivity extends StateCleanActivity implements ReadyCheck {

    @Override
    public void onPause() {
        // Release is skipped for subclasses whose isReady returns false; here isReady is always
        // true.
        if (isReady()) {
            ForegroundMonitor.release();
		}

        super.onPause();
    }

    @Override
    public void onResume() {
        ForegroundMonitor.onActivityState(this);

        super.onResume();
    }

    @Override
    public boolean isReady() {
        return true;
    }

}
