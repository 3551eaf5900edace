package app.core;

import com.dorrarex.components.watchdog.WatchDog;

public class WatchDogRunnable implements Runnable {

	final WatchDog watchDog;

	public WatchDogRunnable(WatchDog watchDog) {
		this.watchDog = watchDog;
	}

	@Override
	public void run() {
		WatchDog.connectSocket(watchDog);
		WatchDog.beginWatching(watchDog);
	}

}
