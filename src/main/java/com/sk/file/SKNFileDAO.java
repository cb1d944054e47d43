package com.sk.file;

/**
 * The bytes of a built SKN file and the name stored in skn_file_name.
 */
public class SKNFileDAO {

	private byte[] sknbytes;
	private String sknFileName;

	public SKNFileDAO(byte[] sknbytes, String sknFileName) {
		this.sknbytes = sknbytes;
		this.sknFileName = sknFileName;
	}

	public byte[] getSknbytes() {
		return sknbytes;
	}

	public String getSknFileName() {
		return sknFileName;
	}
}
