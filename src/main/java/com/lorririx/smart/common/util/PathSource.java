package com.lorririx.smart.common.util;

/**
 * Supplies primary and backup storage paths as StorageUtil.PathInfo values.
 */
interface PathSource {

	/**
	 * 获取主存路径
	 * @return 主存路径信息
	 */
	StorageUtil.PathInfo getPrimary();
	
	/**
	 * 获取备份路径
	 * @return 备份路径信息
	 */
	StorageUtil.PathInfo getSecondary();

}
