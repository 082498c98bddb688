/*
 * Tests JnlpUtil against small jnlp documents built from strings. The documents go through the
 * same fixXml-then-parse path the converter uses. The tests check the getdown lines from
 * fillAppClass and fillResources, the errors fillResources throws, and how getNode and getNodes
 * pick children. The helpers chain: jnlp wraps a body in a root element, parse cleans it and finds
 * that root, fill runs fillResources on a fresh AppConfig, and lines flattens the result.
 */
package com.garrotia.getdown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrotia.getdown.util.data.AppConfig;
import com.garrotia.getdown.util.data.AuxgroupSetting;
import com.garrotia.getdown.util.data.Code;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class JnlpUtilTest {

	private static Node parse(String xml) throws Exception {
		// fixXml must run before the DOM parser, because the inputs here may hold text the parser
		// would reject.
		final InputSource src = new InputSource(JnlpUtil.fixXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		return JnlpUtil.getNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src), "jnlp", null, null);
	}

	private static Node jnlp(String body) throws Exception {
		return parse("<?xml version=\"1.0\"?><jnlp>" + body + "</jnlp>");
	}

	/**
	 * The app id "app" shows up in error text, for example "no resources forapp".
	 */
	private static AppConfig fill(String body, boolean boss) throws Exception {
		final AppConfig aconf = new AppConfig("app", "", new ArrayList<AuxgroupSetting>(), false);
		JnlpUtil.fillResources(aconf, jnlp(body), boss);
		return aconf;
	}

	/**
	 * Code lines come first and JVM arguments after, the same order the example converter prints
	 * them.
	 */
	private static List<String> lines(AppConfig aconf) {
		final List<String> ret = new ArrayList<String>();
		for (Code code : aconf.resources.codes)
			ret.add(code.code_or_uresource);
		ret.addAll(aconf.resources.jvmargs);
		return ret;
	}

	@Test
	public void fixXmlDropsJunkAndEncodesTitleAmpersand() throws Exception {
		// The input has junk before the XML declaration, a comment containing '<' and a bare '&'
		// in the title. It must still parse, and the title must read back as "A & B".
		final Node info = JnlpUtil.getNode(parse("junk<F10>\n<?xml version=\"1.0\"?><!-- <bad --><jnlp><information><title>A & B</title></information></jnlp>"), "information", null, null);
		assertEquals("A & B", JnlpUtil.getNode(info, "title", null, null).getTextContent());
	}

	@Test
	public void fillAppClassBossAndPlainMainClass() throws Exception {
		final AppConfig boss = new AppConfig("app", "", new ArrayList<AuxgroupSetting>(), false);
		// A main-class of util.JnlpLauncher gives the boss case. The first argument becomes the
		// class line and is not kept as an apparg, and the method returns true.
		assertTrue(JnlpUtil.fillAppClass(boss, jnlp("<application-desc main-class=\"util.JnlpLauncher\"><argument>a.Main</argument></application-desc>")));
		assertEquals("class = a.Main", boss.appClass);
		assertTrue(boss.appargs.isEmpty());

		final AppConfig plain = new AppConfig("app", "", new ArrayList<AuxgroupSetting>(), false);
		assertFalse(JnlpUtil.fillAppClass(plain, jnlp("<application-desc main-class=\"b.Main\"><argument>-x</argument><argument>-y</argument></application-desc>")));
		assertEquals("class = b.Main", plain.appClass);
		assertEquals("[apparg = -x]", plain.appargs.toString());
	}

	@Test
	public void fillResourcesGivesGetdownLines() throws Exception {
		// This traces the values through: max-heap-size 1g becomes -Xmx1g and initial-heap-size
		// 64m becomes -Xms64m. os Linux with arch AMD64 gives the lowercased prefix
		// "[linux-amd64]". The nativelib becomes a resource line with unpack true, while the plain
		// jar stays a code line with unpack false.
		final AppConfig aconf = fill("<resources><j2se java-vm-args=\"-ea\" max-heap-size=\"1g\" initial-heap-size=\"64m\"/><jar href=\"a.jar\"/></resources>"
				+ "<resources os=\"Linux\" arch=\"AMD64\"><nativelib href=\"n.jar\"/></resources>", false);
		assertEquals("[code = lib/a.jar, resource = [linux-amd64] lib/n.jar, jvmarg = -ea, jvmarg = -Xmx1g, jvmarg = -Xms64m]", lines(aconf).toString());
		assertFalse(aconf.resources.codes.get(0).unpack);
		assertTrue(aconf.resources.codes.get(1).unpack);
	}

	@Test
	public void propertiesAreFilteredByBoss() throws Exception {
		// With boss true, only "jnlp."-prefixed properties are kept, with the prefix removed. With
		// boss false, only the other properties are kept.
		final String body = "<resources os=\"Windows\"><property name=\"jnlp.user\" value=\"u\"/><property name=\"mode\" value=\"m\"/></resources>";
		assertEquals("[jvmarg = [windows] -Duser=u]", lines(fill(body, true)).toString());
		assertEquals("[jvmarg = [windows] -Dmode=m]", lines(fill(body, false)).toString());
	}

	@Test
	public void jarPathKeepsFileNameUnderLibExceptBoss() throws Exception {
		// A Windows path and a URL both reduce to their file name under lib/, but boss.jar is kept
		// without the lib/ prefix.
		assertEquals("[code = lib/a.jar, code = lib/b.jar, code = boss.jar]",
				lines(fill("<resources><jar href=\"C:\\x\\a.jar\"/><jar href=\"http://h/x/b.jar\"/><jar href=\"x/boss.jar\"/></resources>", false)).toString());
	}

	@Test
	public void fillResourcesErrors() throws Exception {
		try {
			fill("<information/>", false);
			fail();
		} catch (Exception e) {
			assertEquals("no resources forapp", e.getMessage());
		}
		try {
			// An arch attribute on resources with no os attribute is rejected.
			fill("<resources arch=\"x86\"><jar href=\"a.jar\"/></resources>", false);
			fail();
		} catch (Exception e) {
			assertEquals("arch without os", e.getMessage());
		}
	}

	@Test
	public void getNodesByNameAndAttribute() throws Exception {
		final Node node = jnlp("<resources/><resources os=\"Windows\"/><resources os=\"Linux\"/><other/>");
		// A null attribute name applies no attribute filter, so all three resources match and the
		// other element does not.
		assertEquals(3, JnlpUtil.getNodes(node, "resources", null, null).size());
		// The attribute value is matched ignoring case.
		assertEquals("Windows", JnlpUtil.getNode(node, "resources", "os", "windows").getAttributes().getNamedItem("os").getNodeValue());
		// An attribute name with a null value selects only the nodes lacking that attribute.
		final List<Node> plain = JnlpUtil.getNodes(node, "resources", "os", null);
		assertEquals(1, plain.size());
		assertFalse(plain.get(0).hasAttributes());
		assertNull(JnlpUtil.getNode(node, "resources", "os", "mac"));
	}
}
