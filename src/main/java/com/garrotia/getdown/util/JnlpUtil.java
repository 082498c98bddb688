/*
 * Converts a JNLP document into "key = value" configuration lines held in an AppConfig. fixXml
 * cleans the raw text and returns it as a Reader ready for a DOM parser. fillAppClass reads the
 * application-desc element and returns a boss flag. fillResources takes that flag and uses it to
 * decide which property elements become jvmarg lines. getNodes and getNode search only the direct
 * children of the node they are given, so callers step down the tree one level at a time.
 */
package com.garrotia.getdown.util;

import com.garrotia.getdown.util.data.AppConfig;
import com.garrotia.getdown.util.data.Code;
import com.garrotia.getdown.util.data.ResourcesResult;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JnlpUtil {
	
	public static final Reader fixXml(InputStream jnlpxmlinput) {
		// Read the whole stream
		Scanner scanner = new Scanner(jnlpxmlinput, "UTF-8").useDelimiter("\\A");
		// The "\A" delimiter makes the whole stream a single token, and an empty stream yields "".
		String configData = scanner.hasNext() ? scanner.next() : "";

		// strip out junk
		configData = configData.replaceAll("<F10>", "");
		// (?s) lets the dot cross newlines, so multi-line comments are removed; the reluctant .*?
		// ends each match at the first "-->".
		configData = configData.replaceAll("(?s)<!--.*?-->", "");
		// Search for xml start tag so if some junk is added to the
		// beginning it doesn't matter
		int xmlStart = configData.indexOf("<?xml");
		// Text that already starts with the declaration at index 0, or has none (-1), is left
		// uncut.
		if (xmlStart > 0)
			configData = configData.substring(xmlStart);

		// encode a bare ampersand in the title
		final int titleStart = configData.indexOf("<title>");
		final int titleEnd = configData.indexOf("</title>");
		if ((titleStart != -1) && (titleEnd != -1)) {
			// The offset of 7 is the length of "<title>", so only the text between the tags is
			// taken.
			final String title = configData.substring(titleStart + 7, titleEnd);
			final int ampIdx = title.indexOf("& ");
			if (ampIdx != -1) {
				// Only the first "& " (ampersand followed by a space) is rewritten, e.g. "Tom &
				// Jerry" becomes "Tom &amp; Jerry"; an ampersand with no following space is left
				// as it is.
				final String newTitle = title.substring(0, ampIdx) + "&amp; " + title.substring(ampIdx + 2);

				// concatenate in our new title line
				configData = configData.substring(0, titleStart + 7) + newTitle + configData.substring(titleEnd);
			}
		}

		return new StringReader(configData);
	}

	/**
	 * Merges the codes and jvmargs of every direct resources child, in document order, into one
	 * ResourcesResult. With no such child, resources keeps whatever was set earlier.
	 */
	public static final void fillResources(final AppConfig aconf, final Node node, final boolean boss) throws Exception {

		List<Node> n_resources = getNodes(node, "resources", null, null);
		if (!n_resources.isEmpty()) {
			ResourcesResult res = new ResourcesResult();
			for (Node n_resource : n_resources) {
				final ResourcesResult tmp = getResources(n_resource, boss);
				res.codes.addAll(tmp.codes);
				res.jvmargs.addAll(tmp.jvmargs);
			}
			aconf.setResources(res);
		}
		// Throws only when no resources element exists and no resources were set earlier.
		if (aconf.resources == null)
			throw new Exception("no resources for" + aconf.appId);
	}

	private static final ResourcesResult getResources(Node resources, boolean boss) throws Exception {

		ResourcesResult ress = new ResourcesResult();
		// Computed once per element, so every entry shares its tag; throws if arch is given
		// without os.
		String platform = getPlatform(resources);
		NodeList childs = resources.getChildNodes();
		for (int c = 0; c < childs.getLength(); c++) {
			final Node cnode = childs.item(c);
			if (cnode.getNodeName().equals("jar")) {
				NamedNodeMap atts = cnode.getAttributes();
				final Node href_n = atts.getNamedItem("href");
				Code code = new Code();
				code.jar = href_n.getNodeValue();
				code.jar = correctJarPath(code.jar);
				// For example, os "Windows", arch "x86" and href "dir/a.jar" give "code =
				// [windows-x86] lib/a.jar".
				code.code_or_uresource = "code = " + (platform.length()==0?"":"["+platform+"] ") + code.jar;
				ress.codes.add(code);
			} else if (cnode.getNodeName().equals("nativelib")) {
				NamedNodeMap atts = cnode.getAttributes();
				final Node href_n = atts.getNamedItem("href");
				Code code = new Code();
				code.jar = href_n.getNodeValue();
				code.jar = correctJarPath(code.jar);
				code.code_or_uresource = "resource = " + (platform.length()==0?"":"["+platform+"] ") + code.jar;
				// Native libraries are written as "resource" lines and marked for unpacking.
				code.unpack = true;
				ress.codes.add(code);
			} else if (cnode.getNodeName().equals("property")) {
				NamedNodeMap atts = cnode.getAttributes();
				final Node name_n = atts.getNamedItem("name");
				String name = name_n.getNodeValue();
				boolean jnlp = name.startsWith("jnlp.");
				// For example, "jnlp.foo" with value "1" becomes "jvmarg = -Dfoo=1", while "foo"
				// gets the "-D" prefix added.
				String jvmarg_name = jnlp ? name.replaceAll("jnlp.", "-D") : "-D" + name;
				final Node value_n = atts.getNamedItem("value");
				String value = value_n.getNodeValue();

				String jvmarg = "jvmarg = " + (platform.length()==0?"":"["+platform+"] ") + jvmarg_name + "=" + value;

				// jnlp-prefixed properties are kept only when boss is true, and all other
				// properties only when it is false.
				if (boss && jnlp || !boss && !jnlp) {
					ress.jvmargs.add(jvmarg);
				}
			} else if (cnode.getNodeName().equals("j2se")) { // java-vm-args
																// max-heap-size
																// initial-heap-size
				NamedNodeMap atts = cnode.getAttributes();
				// Each attribute that is present adds its own line, in the order vm args, -Xmx,
				// -Xms; max-heap-size "512m" gives "jvmarg = -Xmx512m".
				final Node javaArgs = atts.getNamedItem("java-vm-args");
				if (javaArgs != null) {
					String jvmarg = "jvmarg = " + javaArgs.getNodeValue();
					ress.jvmargs.add(jvmarg);
				}
				final Node maxHeap = atts.getNamedItem("max-heap-size");
				if (maxHeap != null) {
					String jvmarg = "jvmarg = -Xmx" + maxHeap.getNodeValue();
					ress.jvmargs.add(jvmarg);
				}
				final Node initialHeap = atts.getNamedItem("initial-heap-size");
				if (initialHeap != null) {
					String jvmarg = "jvmarg = -Xms" + initialHeap.getNodeValue();
					ress.jvmargs.add(jvmarg);
				}
			}
		}
		return ress;
	}

	private static final String getPlatform(Node node) throws Exception {
		String platform = "";
		NamedNodeMap atts = node.getAttributes();
		String os = "";
		final Node os_n = atts.getNamedItem("os");
		if (os_n != null)
			os = os_n.getNodeValue();
		String arch = "";
		final Node arch_n = atts.getNamedItem("arch");
		if (arch_n != null)
			arch = arch_n.getNodeValue();
		// Both values give "os-arch" in lower case, os alone gives just os, and neither gives "".
		if (os.length() != 0 || arch.length() != 0) {
			if (os.length() > 0 && arch.length() > 0) {
				platform = os.toLowerCase() + "-" + arch.toLowerCase();
			}else if (os.length() > 0) {
				platform = os.toLowerCase();
			} else{
				throw new Exception("arch without os");
			}
		}
		return platform;
	}

	/**
	 * Keeps only the file name after the last backslash, or else after the last slash. "boss.jar",
	 * in any case, stays at the root and every other name goes under "lib/", e.g. "dir\sub\x.jar"
	 * becomes "lib/x.jar".
	 */
	private static final String correctJarPath(String jar) {
		int idx = jar.lastIndexOf('\\');
		if (idx != -1) {
			jar = jar.substring(idx + 1);
		} else { // no backslash, try a forward slash
			idx = jar.lastIndexOf('/');
			if (idx != -1) {
				jar = jar.substring(idx + 1);
			}
		}
		if (jar.equalsIgnoreCase("boss.jar"))  {
			return jar;
		}
		return "lib/" + jar;
	}

	/**
	 * Returns true when there is no application-desc, or when its main class is util.JnlpLauncher.
	 * In that case the first argument's text becomes the class. Any other main class becomes the
	 * class itself, its first argument becomes an apparg, and the method returns false.
	 */
	public static final boolean fillAppClass(final AppConfig aconf, final Node node) {

		boolean boss = true;
		final Node n_app_desc = getNode(node, "application-desc", null, null);
		if (n_app_desc != null) {
			NamedNodeMap atts = n_app_desc.getAttributes();
			final Node mainclass_n = atts.getNamedItem("main-class");
			final String mainclass = mainclass_n.getNodeValue();
			if (mainclass.equals("util.JnlpLauncher")) {
				final Node argument_n = getNode(n_app_desc, "argument", null, null);
				if (argument_n != null) {
					aconf.appClass = "class = " + argument_n.getTextContent();
				}
			} else {
				boss = false;
				aconf.appClass = "class = " + mainclass;
				final Node argument_n = getNode(n_app_desc, "argument", null, null);
				if (argument_n != null) {
					String apparg = "apparg = " + argument_n.getTextContent();
					aconf.appargs.add(apparg);
				}
			}
		}

		return boss;
	}

	/**
	 * Returns the first match from getNodes, or null when nothing matches.
	 */
	public static final Node getNode(Node node, String name, String attrname, String attrval) {
		List<Node> nodes = getNodes(node, name, attrname, attrval);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * Matches only direct children by name. A null attrname accepts every such child. A null
	 * attrval accepts only children with no attributes. Otherwise the named attribute must equal
	 * attrval, ignoring case.
	 */
	public static final List<Node> getNodes(Node node, String name, String attrname, String attrval) {

		List<Node> ret = new ArrayList<Node>();

		NodeList childs = node.getChildNodes();
		for (int c = 0; c < childs.getLength(); c++) {
			final Node cnode = childs.item(c);
			if (cnode.getNodeName().equals(name)) {
				if (attrname == null) {
					ret.add(cnode);
				} else if (attrval == null && !cnode.hasAttributes()) {
					ret.add(cnode);
				} else {
					NamedNodeMap atts = cnode.getAttributes();
					final Node attr_n = atts.getNamedItem(attrname);
					if (attr_n != null && attrval != null) {
						String attr = attr_n.getNodeValue();
						if (attr.toLowerCase().equals(attrval.toLowerCase())) {
							ret.add(cnode);
						}
					}
				}
			}
		}
		return ret;
	}
}
