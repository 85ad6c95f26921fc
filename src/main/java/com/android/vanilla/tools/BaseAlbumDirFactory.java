/*
 * Builds an album path from the external storage root, the "/dcim/" folder and the album name.
 */
package com.android.vanilla.tools;

import android.os.Environment;

import java.io.File;

public class BaseAlbumDirFactory extends AlbumStorageDirFactory {
	// Standard storage location for digital camera files
	private static final String CAMERA_DIR = "/dcim/";
	
	public File getAlbumStorageDir(String album){
		return new File(Environment.getExternalStorageDirectory()+CAMERA_DIR+album);
	}
}
