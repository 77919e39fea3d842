/*
 * Amount helpers built on BigDecimal. BigDecimal.valueOf uses a double's shortest decimal text, so
 * 0.1 becomes exactly 0.1 rather than its full binary expansion. Non-finite values bypass
 * BigDecimal, which cannot represent them.
 */
package com.sylavik.yiwanjia.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：用 BigDecimal 做精确加、乘，避免 0.1 + 0.2 这类浮点误差；金额显示保留两位小数
 */
public class DoubleUtil {

	/** 显示金额的小数位数 */
	private static final int PRICE_SCALE = 2;

	/**
	 * 精确加法，例如 add(0.1, 0.2) 得 0.3；NaN、无穷大没有精确值，按普通 double 相加
	 */
	public static double add(double v1, double v2) {
		if (!isFinite(v1) || !isFinite(v2)) {
			return v1 + v2;
		}
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确乘法，参数是数字文本，例如 mul("3", "9.9") 得 29.7
	 */
	public static double mul(String v1, String v2) {
		// trim removes surrounding spaces. Text that still isn't a number throws
		// NumberFormatException, and null throws as well; unlike formatPrice(String), nothing here
		// catches either.
		BigDecimal b1 = new BigDecimal(v1.trim());
		BigDecimal b2 = new BigDecimal(v2.trim());
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 金额显示成两位小数（四舍五入），例如 9.9 显示 "9.90"，0.125 显示 "0.13"；
	 * NaN、无穷大（如 optDouble 取不到值）显示 "0.00"
	 */
	public static String formatPrice(double price) {
		if (!isFinite(price)) {
			price = 0d;
		}
		// HALF_UP applied to the decimal value makes 0.125 round to 0.13.
		return BigDecimal.valueOf(price).setScale(PRICE_SCALE, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 文本金额显示成两位小数；空文本显示 "0.00"，不是数字的文本原样返回
	 */
	public static String formatPrice(String price) {
		if (price == null || price.trim().length() == 0) {
			return formatPrice(0d);
		}
		try {
			return new BigDecimal(price.trim()).setScale(PRICE_SCALE, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	private static boolean isFinite(double d) {
		return !Double.isNaN(d) && !Double.isInfinite(d);
	}
}
