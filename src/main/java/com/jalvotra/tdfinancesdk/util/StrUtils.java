/*
 * Offers static string helpers: null and empty checks, format checks for email, phone, bank card
 * and identity numbers, and masking of account names. hiddenAccountName ties these together. It
 * runs the validators in a fixed order and hands the string to the first matching private masker,
 * which stars out the middle while keeping a few characters at the ends.
 */
package com.jalvotra.tdfinancesdk.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtils {
	/**
	 * Wi holds the weights for the first 17 ID digits. ValCodeArr maps the weighted sum mod 11 to
	 * the expected last character, and index 2 is a lowercase "x".
	 */
	private static final String[] Wi = { "7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2" }; // 加权因子
	private static final String[] ValCodeArr = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };

	private StrUtils() {

	}

	/**
	 * Forces the result to exactly length characters. Longer input keeps the rightmost ones, e.g.
	 * ("123456", 4) gives "3456". Shorter input is left-padded with '0', e.g. ("123", 5) gives
	 * "00123". Null is treated as "", so it becomes all zeros.
	 */
	public static String bitwise(String source, int length) {

		source = notNull(source);
		if (source.length() != length) {

			if (source.length() > length) {
				source = source.substring(source.length() - length);
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = length - source.length(); i > 0; i--) {
					sb.append(0);
				}
				sb.append(source);

				source = sb.toString();
			}

		}
		return source;
	}

	public static boolean checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		final String RegEx = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
		Pattern p = Pattern.compile(RegEx);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean checkNumeric(String source) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		final String RegEx = "[0-9]*";
		Pattern p = Pattern.compile(RegEx);
		Matcher m = p.matcher(source);
		return m.matches();
	}

	public static boolean checkPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		// Accepts 11 digits: a prefix of 13x, 15x other than 154, 17 followed by 0, 6 or 8, or
		// 18x, then eight more digits.
		final String RegEx = "^((13[0-9])|(15[^4,\\D])|(17[0,6,8])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(RegEx);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * Keeps the last four characters, so the input must be at least four characters long or
	 * substring throws.
	 */
	public static String cutCardTails(String cardNumber) {
		return TextUtils.isEmpty(cardNumber) ? "" : cardNumber.substring(
				cardNumber.length() - 4, cardNumber.length());
	}

	public static boolean equals(CharSequence a, CharSequence b) {
		return TextUtils.equals(a, b);
	}

	/**
	 * Order matters. An 11-digit string is tried as a phone number before the ID and card checks,
	 * and a valid ID is masked as an ID even if it would also pass the card check. Null or empty
	 * input is returned unchanged.
	 */
	public static String hiddenAccountName(String account) {
		if (!StrUtils.isEmpty(account)) {
			if (checkEmail(account)) {
				account = hiddenEmail(account);
			} else if (checkPhoneNumber(account)) {
				account = hiddenPhoneNumber(account);
			} else if (validIdcardNumber(account)) {
				account = hiddenIdcard(account);
			} else if (validCardNumber(account)) {
				account = hiddenCardNo(account);
			} else {
				account = hiddenOrdinaryName(account);
			}
		}
		return account;
	}

	private static String hiddenCardNo(String source) {
		char[] tmp = source.toCharArray();
		for (int i = 0; i < tmp.length - 4; i++) {
			tmp[i] = '*';
		}
		return new String(tmp);
	}

	private static String hiddenEmail(String email) {
		int index = email.indexOf('@');
		if (index > 0) {
			String domain = index > email.length() ? "" : email.substring(index,
					email.length());

			String str = email.substring(0, index);
			char[] tmp;
			if (str.length() <= 4) {
				tmp = str.toCharArray();
				for (int k = 0; k < tmp.length; k++) {
					tmp[k] = '*';
				}
			} else {
				tmp = str.toCharArray();
				for (int j = 2; j < tmp.length - 2; j++) {
					tmp[j] = '*';
				}
			}
			email = new String(tmp) + domain;
		}

		return email;
	}

	/**
	 * Keeps only the first and last characters.
	 */
	private static String hiddenIdcard(String idcard) {
		char[] tmp = idcard.toCharArray();
		for (int i = 1; i < tmp.length - 1; i++) {
			tmp[i] = '*';
		}
		return new String(tmp);
	}

	/**
	 * Up to four characters keeps only the first, e.g. "abcd" becomes "a***". A longer name keeps
	 * two at each end, e.g. "abcdefg" becomes "ab***fg".
	 */
	private static String hiddenOrdinaryName(String source) {
		char[] tmp;
		if (source.length() <= 4) {
			tmp = source.toCharArray();
			for (int j = 1; j < tmp.length; j++) {
				tmp[j] = '*';
			}
		} else {
			tmp = source.toCharArray();
			for (int i = 2; i < tmp.length - 2; i++) {
				tmp[i] = '*';
			}
		}
		return new String(tmp);
	}

	/**
	 * Keeps the first three and last four digits, e.g. "13812345678" becomes "138****5678".
	 */
	private static String hiddenPhoneNumber(String phoneNumber) {
		char[] tmp = phoneNumber.toCharArray();
		for (int i = 3; i < tmp.length - 4; i++) {
			tmp[i] = '*';
		}
		return new String(tmp);
	}

	public static boolean isEmpty(CharSequence c) {
		return TextUtils.isEmpty(c);
	}

	public static boolean isEmptyAfterTrim(String source) {
		return TextUtils.isEmpty(source != null ? source.trim() : null);
	}

	public static boolean notEmpty(CharSequence c) {
		return !isEmpty(c);
	}

	public static boolean notEmptyAfterTrim(String source) {
		return !isEmptyAfterTrim(source);
	}

	public static boolean notEquals(CharSequence a, CharSequence b) {
		return !TextUtils.equals(a, b);
	}

	public static String notNull(String src) {

		return src == null ? "" : src;

	}

	/**
	 * 删除空格
	 */
	public static String removeSpace(String src) {

		if (isEmpty(src)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		char[] chars = src.toCharArray();
		for (char c : chars) {
			if (c != ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Blank input becomes null, not "", unlike notNull.
	 */
	public static String trim(String source) {
		if (source != null) {
			source = source.trim();
			source = isEmpty(source) ? null : source;
		}
		return source;
	}

	/**
	 * 检查银行卡号
	 */
	public static boolean validCardNumber(String cardNumber) {
		// Requires at least 15 characters, all digits, with a first digit from 1 to 9, and then
		// applies the Luhn check. Counting positions from the right starting at 1, each even
		// position is doubled, and 9 is subtracted if the result exceeds 9, so 7 gives 14 and then
		// 5. The card passes when the total of all digits is a multiple of 10.
		if (cardNumber == null) {
			return false;
		}
		int digit;
		int len = cardNumber.length();
		if (len < 15) {
			return false;
		}
		int digrange = cardNumber.charAt(0) - '0';
		if (digrange <= 0 || digrange >= 10) {
			return false;
		}
		int[] sum = { 0, 0 };
		for (int i = len - 1; i >= 0; --i) {
			digit = cardNumber.charAt(i) - '0';
			if ((digit < 0) || (digit >= 10)) {
				return false;
			}
			if (((len - i) & 1) == 0) {
				digit <<= 1;
				if (digit > 9) {
					digit -= 9;
				}
			}

			sum[((len - i) & 1)] += digit;
		}

		return ((sum[0] + sum[1]) % 10 == 0);
	}

	/**
	 * 跳过Luhn算法检查银行卡号
	 */
	public static boolean validCardNumberNoLuhn(final String cardNumber) {
		if (cardNumber == null) {
			return false;
		} else {
			if (cardNumber.length() < 15) {
				return false;
			}

			final int rangeDigit = cardNumber.charAt(0) - '0';

			if (rangeDigit <= 0 || rangeDigit >= 10) {
				return false;
			}
		}
		return true;
	}

	// 身份证的有效验证
	public static boolean validIdcardNumber(String idcardNumber) {
		if (idcardNumber == null) {
			return false;
		} else {
			String Ai;
			String year;
			String month;
			String day;
			try {
				if (idcardNumber.length() == 15) {
					// A 15-character number gets "19" inserted after its first six digits, so its
					// two-digit year is read as 19xx, e.g. "110105800101123" becomes
					// "11010519800101123".
					Ai = idcardNumber.substring(0, 6) + "19"
							+ idcardNumber.substring(6, 15);
				} else if (idcardNumber.length() == 18) {
					Ai = idcardNumber.substring(0, 17);
				} else {
					return false;
				}

				if (!checkNumeric(Ai)) {
					return false;
				}

				year = Ai.substring(6, 10);
				month = Ai.substring(10, 12);
				day = Ai.substring(12, 14);

				if (!checkNumeric(year) || !checkNumeric(month)
						|| !checkNumeric(day)) {
					return false;
				}

				int iyear = Integer.parseInt(year);
				int imonth = Integer.parseInt(month);
				int iday = Integer.parseInt(day);

				if (imonth == 0 || imonth > 12 || iday == 0 || iday > 31) {
					return false;
				}

				if ((imonth == 4 || imonth == 6 || imonth == 9 || imonth == 11)
						&& iday > 30) {
					return false;
				}

				// Century years are leap years only if divisible by 400, so February 29 is
				// rejected for 1900 but accepted for 2000.
				if (imonth == 2) {
					if (iday > 29) {
						return false;
					}
					if ((iyear % 100 == 0) && (iyear % 400 != 0)) { // 非闰年的整百年
						if (iday > 28) {
							return false;
						}
					} else if (iyear % 4 != 0) { // 不是闰年
						if (iday > 28) {
							return false;
						}
					}
				}

				if (idcardNumber.length() == 18) {
					int TotalmulAiWi = 0;
					for (int i = 0; i < 17; i++) {
						TotalmulAiWi = TotalmulAiWi
								+ (Ai.charAt(i) - '0')
								* Integer.parseInt(Wi[i]);
					}

					// If the remainder is 2 the expected character is "x", and the
					// case-insensitive comparison lets "X" match as well.
					int modValue = TotalmulAiWi % 11;
					String strVerifyCode = ValCodeArr[modValue];
					Ai = Ai + strVerifyCode;

					if (idcardNumber.equalsIgnoreCase(Ai)) {
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception ex) {

				return false;
			}
		}
		return true;
	}
}
