/*
 * Ends its owner's snapshot: recycles and drops both bitmaps, clears both flags and invalidates,
 * so the list draws its children normally again.
 */
package app.core;

class ResetRunnable implements Runnable {
	final SnapshotListView owner;

	ResetRunnable(SnapshotListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.useSnapshot = false;
		if (owner.snapshotBitmap != null) {
			owner.snapshotBitmap.recycle();
			owner.snapshotBitmap = null;
		}
		if (owner.overlayBitmap != null) {
			owner.overlayBitmap.recycle();
			owner.overlayBitmap = null;
		}
		owner.snapshotActive = false;
		owner.invalidate();
	}
}
