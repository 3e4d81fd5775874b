package com.drasatro.frame.file;

import java.io.File;

/**
 * Strategy used by getDeferentFile to decide whether a same-named file is unchanged; returning
 * true keeps it out of the result.
 */
public interface MXCompareFile {
	/**
	 * 自定义文件比较，根据需求修改实现即可
	 * @param file old文件
	 * @param newFile new文件
	 * @return true 文件一致；false文件不一致
	 */
	public boolean compareFile(File file, File newFile);
}
