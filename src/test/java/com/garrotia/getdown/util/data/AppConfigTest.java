/*
 * Tests how AppConfig picks its auxgroup from a list of settings. With the template flag on, the
 * setting whose template list holds the given name wins. Otherwise a setting is chosen when its
 * wildcard pattern matches the app id without regard to case. setResources on a template config
 * stores the result in the chosen setting.
 */
package com.garrotia.getdown.util.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AppConfigTest {

	private static AuxgroupSetting setting(String pattern, String... template) {
		final AuxgroupSetting s = new AuxgroupSetting(pattern);
		s.pattern = pattern;
		s.template = template;
		return s;
	}

	@Test
	public void templateAppTakesTemplateGroupAndItsResources() {
		final AuxgroupSetting byPattern = setting("sales*");
		final AuxgroupSetting byTemplate = setting("none", "base", "tools");
		// The null entry is passed over, and byTemplate wins even though the pattern of byPattern
		// also matches "SalesApp".
		final AppConfig tmpl = new AppConfig("SalesApp", "tools", Arrays.asList(null, byTemplate, byPattern), true);
		assertTrue(tmpl.template);
		assertSame(byTemplate, tmpl.auxgroup);
		final ResourcesResult res = new ResourcesResult();
		tmpl.setResources(res);
		assertSame(res, byTemplate.resources);

		final AppConfig notTmpl = new AppConfig("SalesApp", "tools", Arrays.asList(byTemplate, byPattern), false);
		assertFalse(notTmpl.template);
		assertSame(byPattern, notTmpl.auxgroup);
	}

	@Test
	public void patternForms() {
		// These patterns all match: exact name in any case, prefix*, *suffix, *infix*,
		// comma-separated alternatives and a lone *.
		for (String pattern : new String[] { "salesapp", "SALES*", "*app", "*esa*", "x,y*,*les*", "*" }) {
			assertSame(pattern, pattern, new AppConfig("SalesApp", "", Arrays.asList(setting(pattern)), false).auxgroup.pattern);
		}
		// These do not match: a bare prefix without *, a wrong prefix or suffix, and an infix that
		// is absent.
		for (String pattern : new String[] { "sales", "app*", "*sales", "*x*" }) {
			assertNull(pattern, new AppConfig("SalesApp", "", Arrays.asList(setting(pattern)), false).auxgroup);
		}
	}
}
