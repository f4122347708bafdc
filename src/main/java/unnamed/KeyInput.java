/*
 * Tracks keys and typed characters for the game loop. Device key codes go to one of 25 button
 * slots, and several codes can share a slot. The held flags stay set until the key is released.
 * The pressed flags last only until the next update clears them. When a key stays down past the
 * delay, update presses it again. Typed characters wait in a queue: readKey takes them one at a
 * time, and clearKey frees the caller to take the next.
 */
package unnamed;

import java.util.Vector;

public final class KeyInput {

	/**
	 * Code of the latest key down. clearPressed leaves it alone, so update can still repeat it.
	 */
	public int lastKeyCode;
	/**
	 * Same code as lastKeyCode, but each update and clearKey reset it to Integer.MIN_VALUE, which
	 * means no key.
	 */
	public int lastKey;
	/**
	 * Character that readKey took from the queue. It stays Integer.MIN_VALUE until one is taken.
	 */
	public int currentKey;
	/**
	 * Set to Util.now() on a real key press. Zero means no repeat is pending.
	 */
	public long timestamp;
	/**
	 * Only setKeyUp writes this field here, always to false.
	 */
	public boolean fired = false;

	/**
	 * Slots 1 to 24 are used. Each is set on key down and cleared by the next update, so it marks
	 * one press.
	 */
	public boolean[] pressed = new boolean[25];
	/**
	 * Stays true from key down until the matching setKeyUp.
	 */
	public boolean[] held = new boolean[25];
	/**
	 * Typed characters stored as Integer, read in first-in, first-out order.
	 */
	public Vector queue = new Vector();

	public KeyInput() {
		this.resetAll();
	}

	public final void update() {
		try {
			// Runs before the repeat below, so a repeated press survives until the next update.
			this.clearPressed();
			// Repeat the held key after half a second
			if (this.timestamp != 0L) {
				long elapsed = Util.now() - this.timestamp;
				// Example: a key is pressed at 1000. An update at 1400 does nothing. Updates at
				// 1500 and every update after that repeat it, because timestamp is not reset,
				// until setKeyUp zeroes it.
				if (elapsed >= 500L) {
					this.setKeyDown(this.lastKeyCode);
				}

			}
		} catch (Exception exception) {
			Util.logException(exception);
		}
	}

	public final void addChar(char c) {
		this.queue.add(Integer.valueOf(c));
	}

	public final void onKeyPress(int keyCode) {
		// Only a real press starts the repeat timer. The repeats from update call setKeyDown
		// directly, so they don't restart it.
		this.timestamp = Util.now();
		this.setKeyDown(keyCode);
	}

	public final void resetAll() {
		this.clearPressed();
		this.clearHeld();
		this.lastKeyCode = this.lastKey = this.currentKey = Integer.MIN_VALUE;
		this.timestamp = 0L;
	}

	public final void setKeyUp(int keyCode) {
		// Zeroing the timestamp stops update from repeating the released key.
		this.timestamp = 0L;
		this.fired = false;
		// Codes 15 to 24 are their own slots. Other codes go through the switch, and unlisted
		// codes change nothing.
		if (keyCode >= 15 && keyCode < this.held.length) {
			this.held[keyCode] = false;
		} else {
			// Several device key codes share one button slot
			switch (keyCode) {
				case -39:
					this.held[8] = false;
					return;

				case -38:
					this.held[2] = false;
					return;

				case -22:
					this.held[13] = false;
					return;

				case -21:
					this.held[12] = false;
					return;

				case -16:
					this.held[5] = false;
					return;

				case -15:
					this.held[14] = false;
					return;

				case -14:
					this.held[6] = false;
					return;

				case -13:
					this.held[4] = false;
					return;

				case -12:
					this.held[8] = false;
					return;

				case -11:
					this.held[2] = false;
					return;

				case -7:
					this.held[13] = false;
					return;

				case -6:
					this.held[12] = false;
					return;

				case -5:
					this.held[5] = false;
					return;

				case -4:
					this.held[6] = false;
					return;

				case -3:
					this.held[4] = false;
					return;

				case -2:
					this.held[8] = false;
					return;

				case -1:
					this.held[2] = false;
					return;

				case 10:
					this.held[5] = false;
					return;

				case 35:
					this.held[11] = false;
					return;

				case 42:
					this.held[10] = false;
					return;

				case 49:
					this.held[1] = false;
					return;

				case 50:
					this.held[2] = false;
					return;

				case 51:
					this.held[3] = false;
					return;

				case 52:
					this.held[4] = false;
					return;

				case 53:
					this.held[5] = false;
					return;

				case 54:
					this.held[6] = false;
					return;

				case 55:
					this.held[7] = false;
					return;

				case 56:
					this.held[8] = false;
					return;

				case 57:
					this.held[9] = false;
			}
		}
	}

	public final int readKey() {
		// A new character is taken only once clearKey has reset currentKey. Until then the same
		// value comes back. With an empty queue it returns Integer.MIN_VALUE.
		if (this.currentKey == Integer.MIN_VALUE && this.queue.size() > 0) {
			this.currentKey = ((Integer) this.queue.remove(0)).intValue();
		}

		return this.currentKey;
	}

	public final void setKeyDown(int keyCode) {
		this.lastKey = keyCode;
		this.lastKeyCode = keyCode;
		// Uses the same mapping as setKeyUp. For example, code 53 and code -5 both set slot 5.
		if (keyCode >= 15 && keyCode < this.held.length) {
			this.held[keyCode] = true;
			this.pressed[keyCode] = true;
		} else {
			// Several device key codes share one button slot
			switch (keyCode) {
				case -39:
					this.held[8] = true;
					this.pressed[8] = true;
					return;

				case -38:
					this.held[2] = true;
					this.pressed[2] = true;
					return;

				case -22:
					this.held[13] = true;
					this.pressed[13] = true;
					return;

				case -21:
					this.held[12] = true;
					this.pressed[12] = true;
					return;

				case -16:
					this.held[5] = true;
					this.pressed[5] = true;
					return;

				case -15:
					this.held[14] = true;
					this.pressed[14] = true;
					return;

				case -14:
					this.held[6] = true;
					this.pressed[6] = true;
					return;

				case -13:
					this.held[4] = true;
					this.pressed[4] = true;
					return;

				case -12:
					this.held[8] = true;
					this.pressed[8] = true;
					return;

				case -11:
					this.held[2] = true;
					this.pressed[2] = true;
					return;

				case -7:
					this.held[13] = true;
					this.pressed[13] = true;
					return;

				case -6:
					this.held[12] = true;
					this.pressed[12] = true;
					return;

				case -5:
				case 0:
					this.held[5] = true;
					this.pressed[5] = true;
					return;

				case -4:
					this.held[6] = true;
					this.pressed[6] = true;
					return;

				case -3:
					this.held[4] = true;
					this.pressed[4] = true;
					return;

				case -2:
					this.held[8] = true;
					this.pressed[8] = true;
					return;

				case -1:
					this.held[2] = true;
					this.pressed[2] = true;
					return;

				case 10:
					this.held[5] = true;
					this.pressed[5] = true;
					return;

				case 35:
					this.held[11] = true;
					this.pressed[11] = true;
					return;

				case 42:
					this.held[10] = true;
					this.pressed[10] = true;
					return;

				case 49:
					this.held[1] = true;
					this.pressed[1] = true;
					return;

				case 50:
					this.held[2] = true;
					this.pressed[2] = true;
					return;

				case 51:
					this.held[3] = true;
					this.pressed[3] = true;
					return;

				case 52:
					this.held[4] = true;
					this.pressed[4] = true;
					return;

				case 53:
					this.held[5] = true;
					this.pressed[5] = true;
					return;

				case 54:
					this.held[6] = true;
					this.pressed[6] = true;
					return;

				case 55:
					this.held[7] = true;
					this.pressed[7] = true;
					return;

				case 56:
					this.held[8] = true;
					this.pressed[8] = true;
					return;

				case 57:
					this.held[9] = true;
					this.pressed[9] = true;
			}
		}
	}

	/**
	 * Drops the key and the character being handled, so that neither is handled again and the next
	 * queued character can be read.
	 */
	public final void clearKey() {
		this.lastKey = Integer.MIN_VALUE;
		this.currentKey = Integer.MIN_VALUE;
	}

	public final void clearPressed() {
		for (int i = 0; i < this.pressed.length; ++i) {
			this.pressed[i] = false;
		}

		// lastKeyCode is kept so update can repeat it.
		this.lastKey = Integer.MIN_VALUE;
	}

	public final void clearHeld() {
		for (int i = 0; i < this.held.length; ++i) {
			this.held[i] = false;
		}

	}
}
