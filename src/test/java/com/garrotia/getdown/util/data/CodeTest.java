/*
 * Checks that Code takes the jar path from a getdown line, dropping the "code =" or "resource =
 * [os-arch]" prefix, and keeps the unpack flag.
 */
package com.garrotia.getdown.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodeTest {

	@Test
	public void parsesJarFromGetdownLine() {
		assertEquals("lib/a.jar", new Code("code = lib/a.jar", false).jar);
		final Code code = new Code("resource = [windows-x86] lib/n.jar", true);
		assertEquals("lib/n.jar", code.jar);
		assertTrue(code.unpack);
	}
}
