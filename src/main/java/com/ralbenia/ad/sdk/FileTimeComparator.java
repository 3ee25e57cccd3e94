/*
 * Orders files by last-modified time in ascending order, so a sort puts the oldest files first.
 */
package com.ralbenia.ad.sdk;

import java.io.File;
import java.util.Comparator;

/**
 * According to the file modification time to sort
 *
 */
public final class FileTimeComparator implements Comparator<File> {

	@Override
	public final int compare(File file1, File file2) {
		
		if (file1 == null && file2 == null) {
			return 0;
		}

		long time1 = file1.lastModified();
		long time2 = file2.lastModified();
		// Comparing explicitly avoids the int overflow that subtracting the times could cause.
		return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
	}

}
