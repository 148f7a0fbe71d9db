/*
 * True only when external storage is mounted read-write; a read-only mount counts as absent.
 */
package unnamed;

import android.os.Environment;

public class StorageUtils {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
