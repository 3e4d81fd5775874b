/*
 * Compares pairs of files and diffs two directory trees. The single-file checks first compare
 * lengths, then compare either every byte, an MD5 string or a SHA-1 string, with the hashes
 * computed by MXUtilsFile. getDeferentFile walks both trees recursively, hands each same-named
 * old/new file pair to an MXCompareFile strategy, and sorts the keys into changed, new and removed
 * lists. The three getDeferentFile* wrappers start that walk with an empty prefix and one of the
 * built-in checks as the strategy.
 */
package com.drasatro.frame.file;

import com.drasatro.frame.utils.MXUtilsFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MXCompareFileHelper {

	/**
	 * File.length() is 0 for a file that does not exist, so two missing files pass this check.
	 */
	public static boolean compareFileLength(File fileOld, File fileNew){
		if (fileOld.length() != fileNew.length()){
			return false;
		}

		return  true;
	}
	/**
	 * 对比文件内容，与字节一一校验，谨慎使用
	 */
	public static boolean compareFile(FileInputStream fisOld, FileInputStream fisNew) {
		// Reads one unbuffered byte at a time from each stream and stops when the old stream ends.
		// This is only a full equality check if the lengths are already known to match, which the
		// File overload ensures. Both streams are closed in the finally block on every path, so
		// the caller must not reuse them.
		try {
			while (true) {
				int byteOld = fisOld.read();
				if (byteOld == -1) {
					break;
				}

				int byteNew = fisNew.read();

				if (byteOld != byteNew) {
					return false;
				}
			}
		} catch (IOException e) {

			return false;
		} finally {
			try {
				fisOld.close();
				fisNew.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 文件比较，先比较文件长度，然后比较文件内容（字节级别）
	 */
	public static boolean compareFile(File fileOld, File fileNew) {
		// The length check skips opening any stream when the sizes differ. A file that cannot be
		// opened counts as different.
		if (!compareFileLength(fileOld, fileNew)) {
			return false;
		}

		try {
			return compareFile(new FileInputStream(fileOld), new FileInputStream(fileNew));
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	/**
	 * 文件比较，先比较文件长度，然后比较文件内容（字节级别）
	 */
	public static boolean compareFile(String path1, String path2) {
		File fileOld = new File(path1);
		File fileNew = new File(path2);

		return compareFile(fileOld, fileNew);
	}

	/**
	 * 文件比较，先比较文件长度，然后比较md5
	 */
	public static boolean compareFileMd5(File fileOld, File fileNew) {
		// The hash strings are computed only when the lengths match.
		if (!compareFileLength(fileOld, fileNew)) {
			return false;
		}

		String md5Old = MXUtilsFile.getFileMD5(fileOld);
		String md5New = MXUtilsFile.getFileMD5(fileNew);

		return md5Old.contentEquals(md5New);
	}

	/**
	 * 文件比较，先比较文件长度，然后比较sha1值
	 */
	public static boolean compareFileSha1(File fileOld, File fileNew) {
		// Same flow as the MD5 variant but with SHA-1 strings.
		if (!compareFileLength(fileOld, fileNew)) {
			return false;
		}

		String sha1Old = MXUtilsFile.getFileSha1(fileOld);
		String sha1New = MXUtilsFile.getFileSha1(fileNew);

		return sha1Old.contentEquals(sha1New);
	}

	/**
	 * 比较两个文件夹下文件是否一致，新增或修改的文件会被返回并保存在list中
	 *
	 * @param prefix     前缀
	 * @param dirOld     old文件夹
	 * @param dirNew     new文件夹
	 * @param changeList 修改过的文件
	 * @param newList    新增的文件
	 * @param removeList 删除的文件
	 * @param compare    文件比较方式
	 * @return key是相对于dirNew的文件名（包含相对路径），value是dirNew下的文件
	 */
	public static HashMap<String, File> getDeferentFile(String prefix, File dirOld, File dirNew,
														ArrayList<String> changeList, ArrayList<String> newList,
														ArrayList<String> removeList, MXCompareFile compare) {
		// Both arguments must be directories, because listFiles returns null for anything else.
		// Keys are prefix plus name, and recursion appends "/" as the separator.
		File[] filesOld = dirOld.listFiles();
		File[] filesNew = dirNew.listFiles();

		HashMap<String, File> mapOld = new HashMap<>();
		HashMap<String, File> mapNew = new HashMap<>();

		// Every old key starts out as a removal candidate and is struck off once a new entry with
		// the same key is matched.
		for (File fileOld : filesOld) {
			String key = prefix + fileOld.getName();

			mapOld.put(key, fileOld);
			removeList.add(key);
		}

		// Example: old holds a.txt and sub/x, while new holds a.txt (edited), sub/x, sub/y and
		// b.txt. The result is changeList [a.txt], newList [sub/y, b.txt], removeList [], and the
		// returned map holds a.txt, sub/y and b.txt.
		for (File file : filesNew) {
			String key = prefix + file.getName();
			if (mapOld.containsKey(key)) {
				// Only recurses when both entries are directories; a name whose type changed is
				// handed to compare like a plain file.
				if (file.isDirectory() && mapOld.get(key).isDirectory()) {
					// A directory present on both sides is never listed itself; only its differing
					// children are reported, under the "key/" prefix.
					removeList.remove(key);

					ArrayList<String> childChangeList = new ArrayList<>();
					ArrayList<String> childNewList = new ArrayList<>();
					ArrayList<String> childRemoveList = new ArrayList<>();

					// The child lists are fresh, so the child's final removeAll only affects its
					// own keys before they are merged into these lists.
					mapNew.putAll(getDeferentFile(key + "/", mapOld.get(key), file, childChangeList, childNewList, childRemoveList, compare));

					changeList.addAll(childChangeList);
					newList.addAll(childNewList);
					removeList.addAll(childRemoveList);
				} else {
					File fileOld = mapOld.get(key);

					// Identical files leave every list. Changed files stay in removeList until the
					// removeAll at the end.
					if (compare.compareFile(fileOld, file)) {
						removeList.remove(key);
					} else {
						mapNew.put(key, file);
						changeList.add(key);
					}
				}
			} else {
				// Entries that are only in the new tree go into the returned map and newList,
				// including whole new directories as single keys without recursion.
				mapNew.put(key, file);
				newList.add(key);
			}
		}

		// Strips the keys of changed files that are still in removeList, so removeList ends up
		// holding only keys that exist solely in the old tree.
		removeList.removeAll(changeList);

		// The map holds only new and changed entries, keyed by relative path, with the File under
		// dirNew as the value.
		return mapNew;
	}

	/**
	 * Converts the paths to Files and delegates with the caller's prefix and strategy.
	 */
	public static HashMap<String, File> getDeferentFile(String prefix, String pathOld, String pathNew,
														ArrayList<String> changeList, ArrayList<String> newList,
														ArrayList<String> removeList, MXCompareFile compare) {
		File fileOld = new File(pathOld);
		File fileNew = new File(pathNew);

		return getDeferentFile(prefix, fileOld, fileNew, changeList, newList, removeList, compare);
	}

	public static HashMap<String, File> getDeferentFileRead(String pathOld, String pathNew,
															ArrayList<String> changeList, ArrayList<String> newList,
															ArrayList<String> removeList) {

		// Uses byte-by-byte comparison after the length check.
		return getDeferentFile("", pathOld, pathNew, changeList, newList, removeList, new MXCompareFile() {
			@Override
			public boolean compareFile(File fileOld, File fileNew) {

				return MXCompareFileHelper.compareFile(fileOld, fileNew);
			}
		});
	}


	public static HashMap<String, File> getDeferentFileMd5(String pathOld, String pathNew,
														   ArrayList<String> changeList, ArrayList<String> newList,
														   ArrayList<String> removeList) {

		// Uses the MD5 comparison after the length check.
		return getDeferentFile("", pathOld, pathNew, changeList, newList, removeList, new MXCompareFile() {
			@Override
			public boolean compareFile(File fileOld, File fileNew) {

				return compareFileMd5(fileOld, fileNew);
			}
		});
	}

	public static HashMap<String, File> getDeferentFileSha1(String pathOld, String pathNew,
															ArrayList<String> changeList, ArrayList<String> newList,
															ArrayList<String> removeList) {

		// Uses the SHA-1 comparison after the length check.
		return getDeferentFile("", pathOld, pathNew, changeList, newList, removeList, new MXCompareFile() {
			@Override
			public boolean compareFile(File fileOld, File fileNew) {

				return compareFileSha1(fileOld, fileNew);
			}
		});
	}
}
