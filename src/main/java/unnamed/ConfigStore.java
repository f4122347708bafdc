/*
 * Keeps a 32-byte settings array, loaded from and saved to FileStore under "arr_config", behind
 * one shared instance that get() creates on first use. Each setter writes one byte and then saves
 * the whole array. Reads return plain bytes. Any exception inside a getter or setter replaces the
 * array in memory with defaults, without saving them.
 */
package unnamed;

public final class ConfigStore {
	public static ConfigStore instance;
	public byte[] data;
	public int size = 32;

	public ConfigStore() {
		this.data = FileStore.load("arr_config");
		// A stored array of any other length falls back to defaults; a shorter one keeps its
		// leading bytes, because initDefaults copies them over the defaults.
		if (this.data == null || this.data.length != this.size) {
			this.initDefaults();
		}
	}

	public static ConfigStore get() {
		if (instance == null) {
			instance = new ConfigStore();
		}

		return instance;
	}

	/**
	 * Returns byte at index 18 from the stored config array, or 0 on error.
	 */
	public static byte getLevelFlag() {
		try {
			// Reads the shared instance without creating it, so this returns 0 until get() has
			// been called.
			if (instance != null) {
				return instance.data[18];
			}
		} catch (Exception ignored) {
		}

		return 0;
	}

	public final void setValue(int n, int n2) {
		try {
			if (this.data != null) {
				// The cast keeps the low eight bits, so 300 is stored as 44.
				this.data[n] = (byte) n2;
				this.save();
			}
		} catch (Exception exception) {
			this.initDefaults();
		}

	}

	public final void setFlag(int index, boolean enabled) {
		try {
			if (enabled) {
				this.data[index] = 1;
			} else {
				this.data[index] = 0;
			}

			this.save();
		} catch (Exception exception) {
			this.initDefaults();
		}

	}

	public final boolean isSet(int index) {
		try {
			// Only a stored 1 counts as set, so byte 9's desktop default of 2 reads as false here.
			if (this.data[index] == 1) {
				return true;
			}
		} catch (Exception exception) {
			this.initDefaults();
		}

		return false;
	}

	public final byte getValue(int index) {
		byte result = 0;

		try {
			result = this.data[index];
		} catch (Exception exception) {
			this.initDefaults();
		}

		return result;
	}

	public final boolean isExtended() {
		return this.isSet(15);
	}

	public final void initDefaults() {
		byte[] defaultFlags = new byte[this.size];
		defaultFlags[0] = 1;
		defaultFlags[1] = 1;
		defaultFlags[2] = (byte) (Game.getInstance().clientType == 2 && Game.getInstance().storeType != 2 ? 0 : 1);
		defaultFlags[3] = 1;
		defaultFlags[4] = 0;
		defaultFlags[5] = 0;
		defaultFlags[6] = 1;
		defaultFlags[7] = 0;
		defaultFlags[8] = 1;
		defaultFlags[9] = (byte) (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop ? 2 : 1);
		defaultFlags[10] = 0;
		defaultFlags[11] = 0;
		defaultFlags[12] = 0;
		defaultFlags[13] = 0;
		defaultFlags[14] = 1;
		defaultFlags[15] = 0;
		defaultFlags[16] = 0;
		defaultFlags[17] = 0;
		defaultFlags[18] = 0;
		defaultFlags[19] = 0;
		defaultFlags[20] = 1;
		defaultFlags[21] = 0;
		defaultFlags[22] = 0;
		defaultFlags[23] = 1;
		defaultFlags[24] = 1;
		defaultFlags[25] = 0;
		defaultFlags[26] = 0;
		defaultFlags[27] = 0;
		defaultFlags[28] = 0;
		defaultFlags[29] = -1;
		defaultFlags[30] = 0;
		defaultFlags[31] = 0;
		if (this.data != null && this.data.length < this.size) {
			for (int i = 0; i < this.data.length; ++i) {
				defaultFlags[i] = this.data[i];
			}
		}

		this.data = defaultFlags;
	}

	public final void save() {
		FileStore.save("arr_config", this.data);
	}
}
