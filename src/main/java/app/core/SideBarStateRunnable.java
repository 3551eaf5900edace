package app.core;

import android.view.View;

import com.dorrarex.components.views.sidebar.SideBarLayout;

public class SideBarStateRunnable implements Runnable {

	final SideBarLayout layout;
	final boolean open;

	public SideBarStateRunnable(SideBarLayout layout, boolean open) {
		this.layout = layout;
		this.open = open;
	}

	@Override
	public void run() {
		if (open) {
			SideBarLayout.setSlidingViewState(layout, SideBarLayout.SlidingViewState.Opened);
			if (!SideBarLayout.getSlideController(layout).isOpened())
				SideBarLayout.getSlidingView(layout).setVisibility(View.VISIBLE);
		} else {
			SideBarLayout.setSlidingViewState(layout, SideBarLayout.SlidingViewState.Closed);
			if (!SideBarLayout.getSlideController(layout).isOpened())
				SideBarLayout.getSlidingView(layout).setVisibility(View.GONE);
		}
		SideBarLayout.getSnapshot(layout).recycle();
		if (SideBarLayout.getSlideListener(layout) != null) {
			SideBarLayout.getSlideListener(layout).onSlideEnabledChanged(open);
		}
	}

}
