/*
 * Orders File objects by last-modified time with the newest first; each argument is cast to File.
 */
package nc.com.util;

import java.io.File;
import java.util.Comparator;

// 根据文件最后修改时间排序，新的在前
 class FileLastModifSort implements Comparator {

	public int compare(Object object1, Object object2) {
		long diff = toTime(object2) - toTime(object1);
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}

	private long toTime(Object object) {
		File file = (File) object;
		return file.lastModified();
	}
	
}
