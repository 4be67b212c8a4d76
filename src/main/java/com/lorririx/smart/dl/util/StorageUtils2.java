package com.lorririx.smart.dl.util;

import com.lorririx.smart.common.util.StoragePathUtil;
import com.lorririx.smart.dl.domain.DownloadItem;

import java.io.File;

/**
 * 下载用的存储路径（getStoragePaths 即 StoragePathUtil 的可用存储卡根目录）和下载文件
 */
public class StorageUtils2 extends StoragePathUtil {

	/** 删除条目的文件：完成的文件和下载中的 .download、.ranges、.down */
	public static void deleteDownloadFile(DownloadItem item) {
		String path = getDownloadFile(item).getPath();
		new File(path).delete();
		new File(path + ".download").delete();
		new File(path + ".ranges").delete();
		new File(path + ".down").delete();
	}

	/** 条目下载完成后的文件，命名同 DownloadControllerImpl：类型1（apk）的标题补上 ".apk" */
	static File getDownloadFile(DownloadItem item) {
		String name = item.getTitle();
		if (item.getStatus() == 1 && !name.endsWith(".apk")) {
			name = name + ".apk";
		}
		return new File(item.getSavePath(), name);
	}
}
