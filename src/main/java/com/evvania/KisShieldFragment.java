package com.evvania;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.issues.IssueType;

import app.core.AppContext;
import app.core.EventHandler;
import app.core.IssueButtonClickListener;
import app.core.IssueEvent;
import app.core.IssueSource;
import app.core.MainThreadDispatcher;
import app.core.ShieldStateChangeListener;
import app.core.ShieldStatusClickListener;
import app.core.ValueSelector;

/**
 * The top of the main screen: the shield shows how well the device is protected, taken from the
 * most serious open issue, and the background and status bar take its colour. A tap on the shield
 * or on the issues line opens the list of issues.
 */
public class KisShieldFragment extends Fragment implements EventHandler<IssueEvent> {

    /** The last transition the background was coloured for. */
    public static final class LastStates {
        public KisShieldView.ShieldState oldState;
        public KisShieldView.ShieldState newState;
    }

    private final LastStates lastStates = new LastStates();
    private final EventHandler<IssueEvent> issueHandler = MainThreadDispatcher.of(this, this);
    private View backgroundView;
    private KisShieldView shieldView;
    private TextView issuesText;

    public static LastStates getLastStates(KisShieldFragment fragment) {
        return fragment.lastStates;
    }

    public static View getBackgroundView(KisShieldFragment fragment) {
        return fragment.backgroundView;
    }

    public static int getShieldColor(KisShieldFragment fragment, KisShieldView.ShieldState state) {
        return fragment.getResources().getColor(colorFor(state, false));
    }

    public static int getStatusBarColor(KisShieldFragment fragment, KisShieldView.ShieldState state) {
        return fragment.getResources().getColor(colorFor(state, true));
    }

    private static int colorFor(KisShieldView.ShieldState state, boolean dark) {
        switch (state) {
            case Danger:
                return dark ? R.color.kis_error_dark : R.color.kis_error;
            case Warning:
                return dark ? R.color.kis_warning_dark : R.color.kis_warning;
            default:
                return dark ? R.color.kis_primary_color_dark : R.color.kis_primary_color;
        }
    }

    /** The shield state for the most serious issue that is not hidden. */
    public static KisShieldView.ShieldState stateFor(IssueType worstType) {
        switch (worstType) {
            case Critical:
                return KisShieldView.ShieldState.Danger;
            case Warning:
                return KisShieldView.ShieldState.Warning;
            default:
                return KisShieldView.ShieldState.Protected;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kis_fragment_shield, container, false);
        backgroundView = view.findViewById(R.id.shield_background);
        shieldView = (KisShieldView) view.findViewById(R.id.shield_view);
        shieldView.setOnStateChangesListener(new ShieldStateChangeListener(this));
        shieldView.setOnClickListener(new ShieldStatusClickListener(this));
        issuesText = (TextView) view.findViewById(R.id.shield_issues_text);
        issuesText.setOnClickListener(new IssueButtonClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getEventBus().subscribe(IssueEvent.class, issueHandler);
        refresh();
    }

    @Override
    public void onPause() {
        AppContext.getEventBus().unsubscribe(issueHandler);
        super.onPause();
    }

    @Override
    public void handle(IssueEvent event) {
        refresh();
    }

    private void refresh() {
        IssueSource issues = AppContext.getNetworkMonitor();
        KisShieldView.setShieldState(shieldView, stateFor(issues.getIssueType()));
        int count = issues.getIssueCount();
        issuesText.setText(count == 0 ? getString(R.string.kis_issues_no_problems)
                : getString(ValueSelector.pickByCase(count, R.string.kis_issues_problems_count_one,
                        R.string.kis_issues_problems_count_few, R.string.kis_issues_problems_count_many), count));
    }
}
