package org.valrovik;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: what code prints to System.out while it runs.
 */
public final class Printed {

	public static String by(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}
}
