/*
 * Stand-in for the BASS native audio library, which no registry serves: no native code and no
 * sound, only the calls that GalleryActivity makes. Init always succeeds.
 */
package com.un4seen.bass;

public class BASS {

	public static boolean BASS_Init(int device, int freq, int flags) {
		return true;
	}

	/**
	 * Always 0, the real library's failure result.
	 */
	public static int BASS_PluginLoad(String file, int flags) {
		return 0;
	}

	public static boolean BASS_PluginFree(int handle) {
		return true;
	}

	public static boolean BASS_Free() {
		return true;
	}
}
