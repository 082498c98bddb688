/*
 * Holds one application's id, class, args and resources, and binds it to an auxgroup setting. The
 * constructor takes the first usable setting in list order, either by template group (when
 * template is true) or by a comma-separated glob pattern on the id. When the template flag is set,
 * setResources also stores the resources on that setting.
 */
package com.garrotia.getdown.util.data;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
	public String appId;
	public String appBase;
	public ResourcesResult resources;
	public String appClass;
	public List<String> appargs = new ArrayList<String>();

	public AuxgroupSetting auxgroup;
	public boolean template;

	public AppConfig(String appId, String mgroups, List<AuxgroupSetting> auxgroups, boolean template) {
		this.appId = appId;

		for (AuxgroupSetting line : auxgroups) {
			if (line == null || line.template == null || line.pattern == null) {
				continue;
			}

			// A template match wins and stops the scan before the pattern check for this line
			// runs.
			if (isTemplate(mgroups, line.template) && template) {
				this.template = true;
				this.auxgroup = line;
				// no more lines checked
				break;
			}

			if (line.pattern != null && satisfyPattern(appId, line.pattern)) {
				this.auxgroup = line;
				break;
			}

		}
	}

	private boolean isTemplate(String mgroups, String[] template) {
		for (int t = 0; t < template.length; t++) {
			if (mgroups.equals(template[t])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Patterns are case-insensitive and checked in turn. "*x*" means contains, "*x" means ends
	 * with, "x*" means starts with, and anything else must match exactly. For example, "MyTool"
	 * matches "foo,*tool"; a lone "*" matches every name.
	 */
	private boolean satisfyPattern(String name, String pattern) {
		String pats[] = pattern.split(",");
		for (int p = 0; p < pats.length; p++) {
			String pat = pats[p];
			name = name.toLowerCase();
			pat = pat.toLowerCase();
			boolean satis;
			if (pat.length() > 1 && pat.startsWith("*") && pat.endsWith("*")) {
				satis = name.contains(pat.substring(1, pat.length() - 1));
			} else if (pat.startsWith("*")) {
				satis = name.endsWith(pat.substring(1));
			} else if (pat.endsWith("*")) {
				satis = name.startsWith(pat.substring(0, pat.length() - 1));
			} else {
				satis = name.equals(pat);
			}
			if (satis) {
				return true;
			}
		}
		return false;
	}

	public void setResources(ResourcesResult resources) {
		this.resources = resources;
		// The auxgroup is non-null here, since template is only set together with it; both then
		// share the same object.
		if (this.template) {
			this.auxgroup.resources = this.resources;
		}
	}
	
	@Override
	public String toString() {
		return this.appId;
	}
}
