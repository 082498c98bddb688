/*
 * Reads the JNLP file named by the first argument and prints getdown.txt lines to standard output.
 * JnlpUtil.fixXml cleans the raw bytes so they parse into a DOM, and the jnlp element goes to
 * fillAppClass. The boolean that fillAppClass returns then steers fillResources. Output order is
 * the class line, app arguments, code and resource lines, then JVM arguments.
 */
import com.garrotia.getdown.util.JnlpUtil;
import com.garrotia.getdown.util.data.AppConfig;
import com.garrotia.getdown.util.data.AuxgroupSetting;
import com.garrotia.getdown.util.data.Code;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

// Prints the getdown.txt lines for the JNLP file named by the first argument.
public class JnlpToGetdown {

	public static void main(String[] args) throws Exception {
		final String fileName = new java.io.File(args[0]).getName();
		final Reader reader;
		try (InputStream in = new FileInputStream(args[0])) {
			reader = JnlpUtil.fixXml(in);
		}
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
		final Node jnlp = JnlpUtil.getNode(doc, "jnlp", null, null);

		// Only a trailing ".jnlp" is stripped, so "demo.jnlp" gives app id "demo".
		final String appId = fileName.replaceAll("\\.jnlp$", "");
		final AppConfig aconf = new AppConfig(appId, "", new ArrayList<AuxgroupSetting>(), false);
		final boolean boss = JnlpUtil.fillAppClass(aconf, jnlp);
		// fillResources failures, such as "arch without os", are printed alone and end the run
		// with exit status 1.
		try {
			JnlpUtil.fillResources(aconf, jnlp, boss);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}

		System.out.println(aconf.appClass);
		for (String apparg : aconf.appargs)
			System.out.println(apparg);
		for (Code code : aconf.resources.codes)
			System.out.println(code.code_or_uresource);
		for (String jvmarg : aconf.resources.jvmargs)
			System.out.println(jvmarg);
	}
}
