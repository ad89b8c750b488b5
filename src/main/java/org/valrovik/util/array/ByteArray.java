/*
 * Searches for a byte sequence inside a byte array. startWith and equal are built on indexOf, and
 * subArray copies out a range.
 */
package org.valrovik.util.array;

/**
 * <p>根据字节数组自带的的索引函数，实现子数组索引的功能</p>
 *
 */
public final class ByteArray {
	/**
	 * 找到subArray在srcArray中首次出现的索引值(从srcArray的beginIndex开始找)
	 * @param srcArray 
	 * @param subArray
	 * @param beginIndex 开始搜索的起始位置
	 * @return subArray第一次在srcArray中出现的位置索引, 如果没找到返回-1
	 */
	public static int indexOf(byte[] srcArray, byte[] subArray, int beginIndex) {
		// If either array is empty, the result is -1, so two empty arrays are not equal.
		if(srcArray.length != 0 && subArray.length != 0) {
			out:for(int i=beginIndex; i<srcArray.length; i++) {
				// Stops once too few bytes remain. For example, with a source length of 5 and a
				// sub length of 3, at i=3 only 2 bytes remain, so the result is -1.
				if(srcArray.length - i < subArray.length) {
					return -1;
				}
				for(int j=0; j<subArray.length; j++) {
					if(srcArray[i+j]!=subArray[j])
						continue out;
				}
				return i;
			}
			return -1;
		} else {
			return -1;
		}
	}

	public static int indexOf(byte[] srcArray, byte[] subArray) {
		return indexOf(srcArray, subArray, 0);
	}
	
	/**
	 * 检测srcArray是否以subArray开始
	 * @param srcArray
	 * @param subArray
	 * @return 
	 */
	public static boolean startWith(byte[] srcArray, byte[] subArray) {
		return indexOf(srcArray, subArray)==0;
	}
	
	public static boolean equal(byte[] anArray, byte[] anotherArray) {
		// A match at index 0 plus equal lengths means identical contents.
		return startWith(anArray, anotherArray)&&anArray.length==anotherArray.length;
	}
	
	public static byte[] subArray(byte[] srcArray, int beginIndex, int endIndex) {
		// endIndex is exclusive. If endIndex is less than beginIndex, the size is negative and the
		// array allocation throws.
		byte[] subArray = new byte[endIndex-beginIndex];
		System.arraycopy(srcArray, beginIndex, subArray, 0, subArray.length);
		return subArray;
	}
}
