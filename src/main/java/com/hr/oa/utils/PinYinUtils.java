package com.hr.oa.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Upper-case pinyin without tones. Chinese characters use their first reading, anything else is
 * kept upper-cased.
 */
public class PinYinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Full pinyin, e.g. "张三" gives "ZHANGSAN"; null gives "".
	 */
	public static String cn2Spell(String chinese) {
		StringBuilder sb = new StringBuilder();
		if (chinese != null) {
			for (char c : chinese.toCharArray()) {
				sb.append(spell(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Initial of the first character, e.g. "张三" gives "Z"; null or "" gives "".
	 */
	public static String getPinYinHeadChar(String chinese) {
		if (chinese == null || chinese.length() == 0) {
			return "";
		}
		return spell(chinese.charAt(0)).substring(0, 1);
	}

	private static String spell(char c) {
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (pinyin != null && pinyin.length > 0) {
				return pinyin[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return String.valueOf(Character.toUpperCase(c));
	}
}
