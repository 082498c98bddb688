/*
 * Named auxgroup rule: a comma-separated id pattern, template group names, and the resources that
 * template applications share.
 */
package com.garrotia.getdown.util.data;

public class AuxgroupSetting {
	public String name;

	public String pattern;
	public String[] template;

	public ResourcesResult resources;
	public String auxgroups;

	public AuxgroupSetting(){
		
	}
	
	/**
	 * Unlike the no-argument constructor, this starts with empty, non-null resources.
	 */
	public AuxgroupSetting(String name) {
		this.name = name;
		resources = new ResourcesResult();
	}
	
	@Override
	public String toString() {
		return name + " ("+pattern+")";
	}
}
