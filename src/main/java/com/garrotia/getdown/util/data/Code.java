/*
 * A single jar or native-library entry: its configuration line, the jar path, and whether it is
 * unpacked.
 */
package com.garrotia.getdown.util.data;

public class Code {

	public String code_or_uresource;
	public String jar;
	public boolean unpack;

	public Code(){
		
	}
	
	/**
	 * Recovers the path from a line such as "resource = [linux] lib/x.so", giving "lib/x.so". The
	 * line must contain "=".
	 */
	public Code(String code_or_uresource, boolean unpack) {
		this.code_or_uresource = code_or_uresource;
		this.jar = code_or_uresource.split("=")[1].trim();
		if (jar.startsWith("[")) {
			int idxe = jar.indexOf(']');
			if (idxe != -1) {
				jar = jar.substring(idxe + 1).trim();
			}
		}
		this.unpack = unpack;
	}

	@Override
	public String toString() {
		return this.code_or_uresource;
	}
}
