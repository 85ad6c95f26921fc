/*
 * Places the album folder, named by albumName, under the shared public Pictures directory on
 * external storage.
 */
package com.android.vanilla.tools;

import android.os.Environment;

import java.io.File;

public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
	}

}
