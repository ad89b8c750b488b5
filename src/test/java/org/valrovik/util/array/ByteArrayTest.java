/*
 * Tests ByteArray's search and comparison helpers on the seven-byte SRC, which holds the pair 1, 2
 * at indexes 0 and 3.
 */
package org.valrovik.util.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteArrayTest {

	private static final byte[] SRC = { 1, 2, 3, 1, 2, 3, 4 };

	@Test
	public void indexOfFindsTheFirstPlaceFromTheStartIndex() {
		assertEquals(0, ByteArray.indexOf(SRC, new byte[] { 1, 2 }));
		// Starting at index 1 skips the match at 0, so the next 1, 2 is found at 3.
		assertEquals(3, ByteArray.indexOf(SRC, new byte[] { 1, 2 }, 1));
		assertEquals(-1, ByteArray.indexOf(SRC, new byte[] { 2, 1 }));
		// longer than what is left after the start index
		assertEquals(-1, ByteArray.indexOf(SRC, new byte[] { 3, 4, 5 }, 5));
	}

	@Test
	public void startWithEqualAndSubArray() {
		assertTrue(ByteArray.startWith(SRC, new byte[] { 1, 2, 3 }));
		assertFalse(ByteArray.startWith(SRC, new byte[] { 2, 3 }));
		assertTrue(ByteArray.equal(new byte[] { 5, 6 }, new byte[] { 5, 6 }));
		// equal compares whole arrays, so a matching prefix is not enough.
		assertFalse(ByteArray.equal(SRC, new byte[] { 1, 2, 3 }));
		// subArray takes index 2 up to but not including 5, giving the bytes 3, 1, 2.
		assertArrayEquals(new byte[] { 3, 1, 2 }, ByteArray.subArray(SRC, 2, 5));
	}
}
