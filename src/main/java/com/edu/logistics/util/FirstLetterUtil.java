/*
 * Turns text into initials with pinyin4j, using one shared output format that the static block
 * sets to lowercase without tones.
 */
package com.edu.logistics.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 取汉字的拼音首字母
 */
public class FirstLetterUtil {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 每个汉字取拼音首字母，其他字符转小写保留，如 "顺丰EMS" 得到 "sfems"
	 */
	public static String getFirstLetter(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with several readings takes the first one. Characters pinyin4j cannot
			// convert, such as letters and digits, give null and are kept in lowercase, so "中国A1"
			// gives "zga1".
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0].charAt(0));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
