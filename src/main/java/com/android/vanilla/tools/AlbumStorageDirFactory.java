/*
 * Abstract base that maps an album name to a storage directory.
 */
package com.android.vanilla.tools;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
