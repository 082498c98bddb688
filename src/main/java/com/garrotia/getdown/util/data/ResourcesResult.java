/*
 * Entries and jvmarg lines collected from resources elements; both lists start out empty.
 */
package com.garrotia.getdown.util.data;

import java.util.ArrayList;
import java.util.List;

public class ResourcesResult {
	public List<Code> codes = new ArrayList<Code>();
	public List<String> jvmargs = new ArrayList<String>();
}
