package app.core;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * There are exactly three slots, indices 0 to 2. Any other index throws
 * ArrayIndexOutOfBoundsException.
 */
public class TaskSlots {
	public static class StartResult {
		public int code;
		public Thread thread;
	}

	class SlotThread extends Thread {
		private int slotIndex;

		public SlotThread(int index) {
			super();
			this.slotIndex = index;
		}

		@Override
		public void run() {
			// Closes the task. The task reference is dropped only when the slot's type is 1.
			// running is cleared last, which frees the slot.
			TaskSlots.this.slots[this.slotIndex].task.close();
			synchronized (TaskSlots.this) {
				if (TaskSlots.this.slots[this.slotIndex].state == 1) {
					TaskSlots.this.slots[this.slotIndex].task = null;
				}
				TaskSlots.this.slots[this.slotIndex].state = 0;
				TaskSlots.this.slots[this.slotIndex].running = false;
			}
		}
	}

	static class Slot {
		public AtomicBoolean signal;
		public int state;
		public MessageSource task;
		public boolean running;

		public Slot() {
			task = null;
			state = 0;
			running = false;
		}
	}


	private Slot[] slots;

	public TaskSlots() {
		slots = new Slot[3];
		for (int i = 0; i < 3; i++) {
			slots[i] = new Slot();
		}
	}

	public synchronized StartResult startTask(int slot, MessageSource task, int taskType, AtomicBoolean signal) {
		StartResult result = new StartResult();
		// A busy slot returns -2 and starts nothing.
		if (slots[slot].running) {
			result.code = -2;
			return result;
		}
		// Only tasks whose getType() is 1 start. Otherwise code stays 0 and thread stays null, so
		// callers must check thread.
		if (task.getType() == 1) {
			assignSlot(slot, task, taskType, signal);
			result.thread = new SlotThread(slot);
			result.thread.start();
			result.code = 0;
		}
		return result;
	}

	public boolean isBusy(int slot) {
		return slots[slot].running;
	}

	public boolean isRunning(int slot) {
		boolean running = false;
		if (slots[slot].running) {
			// True only while the slot is busy and its task reports isCancelled().
			MessageSource task = slots[slot].task;
			if (task != null && task.isCancelled()) {
				running = true;
			}
		}
		return running;
	}

	public boolean stopTask(int slot, Handler handler) {
		boolean registered = false;
		MessageSource task = slots[slot].task;
		if (task != null) {
			registered = task.registerHandler(handler);
			if (slots[slot].signal != null) {
				// The flag is set before notify while holding the signal's monitor, so a woken
				// waiter sees true.
				synchronized (slots[slot].signal) {
					slots[slot].signal.set(true);
					slots[slot].signal.notify();
				}
			}
		}
		return registered;
	}

	private void assignSlot(int slot, MessageSource task, int dtype, AtomicBoolean signal) {
		slots[slot].running = true;
		slots[slot].task = task;
		slots[slot].state = dtype;
		slots[slot].signal = signal;
	}

	public synchronized boolean cancelTask(int slot) {
		if (!slots[slot].running) {
			return false;
		} else {
			slots[slot].task.reset();
			return true;
		}
	}
}
