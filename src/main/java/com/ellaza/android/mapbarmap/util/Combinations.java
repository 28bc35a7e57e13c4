/*
 * Packs several small non-negative indices into one int by giving each dimension its own bit
 * field, sized from the count passed for it, and unpacks an int back into the indices.
 */
package com.ellaza.android.mapbarmap.util;

/** 使用位运算把多维类型组合成一个int值 */
public class Combinations {
	private final byte MAX_BIT = 32;

	private final int[] typeMaxNum;

	private final int[] typeDisplacementBit;

	/**
	 * Each argument is a count of values, turned in place into a maximum index; shifts are
	 * assigned from the last dimension up, so for (4, 8) dimension 1 gets shift 0 and 3 bits,
	 * dimension 0 gets shift 3 and 2 bits, 5 bits in total.
	 */
	public Combinations(int... moreType) {
		if (moreType.length < 2) {
			throw new RuntimeException("Must is multidimensional type.");
		}
		typeDisplacementBit = new int[moreType.length];
		int tempDisplacementBit = 0;
		for (int i = moreType.length - 1; i >= 0; i--) {
			typeDisplacementBit[i] = tempDisplacementBit;
			tempDisplacementBit += bit(--moreType[i]);
		}
		if (tempDisplacementBit > MAX_BIT) {
			throw new RuntimeException("Only support " + MAX_BIT + " bits.");
		}
		typeMaxNum = moreType;
	}

	/** 表示num所需的位数 */
	private static int bit(int num) {
		if (num == 0) {
			return 0;
		}
		int n = 31;
		if (num >>> 16 == 0) {
			n = n - 16;
			num <<= 16;
		}
		if (num >>> 24 == 0) {
			n = n - 8;
			num <<= 8;
		}
		if (num >>> 28 == 0) {
			n = n - 4;
			num <<= 4;
		}
		if (num >>> 30 == 0) {
			n = n - 2;
			num <<= 2;
		}
		return n + (num >>> 31);
	}

	/**
	 * Indices run from zero up to count minus one; for (4, 8), (2, 5) packs to 2<<3 | 5 = 21.
	 */
	public int toCombinationType(int... moreNum) {
		if (moreNum.length != typeMaxNum.length) {
			throw new RuntimeException("The number of dimensions must be consistent with the definition of the constructor.");
		}
		int ret = 0;
		for (int i = 0; i < moreNum.length; i++) {
			if (moreNum[i] > typeMaxNum[i]) {
				throw new RuntimeException("The " + i + " dimension cannot be larger than the count defined by the constructor.");
			}
			ret |= moreNum[i] << typeDisplacementBit[i];
		}
		return ret;
	}

	public int[] toSourceType(int type) {
		int[] ret = new int[typeMaxNum.length];
		for (int i = 0; i < typeMaxNum.length; i++) {
			ret[i] = type >> typeDisplacementBit[i];
			// Clears the bits just read so lower dimensions see only their own field; 21 yields 2,
			// leaving 5 for dimension 1.
			type &= ~(ret[i] << typeDisplacementBit[i]);
		}
		return ret;
	}
}
