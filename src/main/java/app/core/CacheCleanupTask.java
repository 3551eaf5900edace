/*
 * Runnable that flushes the host view's pending object when it runs, and does nothing if none is
 * set.
 */
package app.core;

/**
 * 若宿主有待处理的对象，则将其刷新
 */
class CacheCleanupTask implements Runnable {

	final ProbeView host;

	CacheCleanupTask(ProbeView host) {
		this.host = host;
	}

	@Override
	public void run() {
		if(host.pending!=null) {
			host.pending.flush();
		}
	}

}
