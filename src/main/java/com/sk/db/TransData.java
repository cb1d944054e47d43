/*
 * Carries one message between the database reader, the SKN builder and the senders. Fields start
 * as "" or 0, so getters give non-null strings even for unset values. The attached files sit in
 * two fixed five-slot arrays that are reached through one-based indexes.
 */
package com.sk.db;

/**
 * One message row of the data table, with its MMS contents row when tran_etc4 names one.
 */
public class TransData {

	/**
	 * MakeSkn names the built file after mms_seq and this key: mms_seq 4 and tran_pr 17 give
	 * 4_17.skn, or LGU_4_17.skn on the retry line.
	 */
	private long tran_pr = 0;
	private String tran_id = "";
	private String tran_phone = "";
	private String tran_callback = "";
	private String tran_msg = "";
	/**
	 * Stays 0 when the column was NULL or not a number.
	 */
	private int tran_type = 0;

	private long mms_seq = 0;
	private String mms_subject = "";
	private String mms_body = "";
	/**
	 * Y means skn_file_name already names a built file, which MakeSkn.readSKNFileByte reads; the
	 * tests expect 1 after a build and 9 when an attached file is missing.
	 */
	private String build_yn = "";
	private String skn_file_name = "";
	/**
	 * Slots 0 to 4 back indexes 1 to 5; an index outside 1 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] file_type = { "", "", "", "", "" };
	private String[] file_name = { "", "", "", "", "" };

	/**
	 * The CONTENTTYPE of an MMS packet; sendMMSMsg sends SCM for tran_type 8.
	 */
	private String chargeType = "MMS";

	/**
	 * tran_type 6 (MMS) and 8 (SCM) are sent as MMS packets.
	 */
	public boolean isMMS() {
		return tran_type == 6 || tran_type == 8;
	}

	public long getTran_pr() { return tran_pr; }

	public void setTran_pr(long tran_pr) { this.tran_pr = tran_pr; }

	public String getTran_id() { return tran_id; }

	public void setTran_id(String tran_id) { this.tran_id = tran_id; }

	public String getTran_phone() { return tran_phone; }

	public void setTran_phone(String tran_phone) { this.tran_phone = tran_phone; }

	public String getTran_callback() { return tran_callback; }

	public void setTran_callback(String tran_callback) { this.tran_callback = tran_callback; }

	public String getTran_msg() { return tran_msg; }

	public void setTran_msg(String tran_msg) { this.tran_msg = tran_msg; }

	public int getTran_type() { return tran_type; }

	public void setTran_type(int tran_type) { this.tran_type = tran_type; }

	public long getMms_seq() { return mms_seq; }

	public void setMms_seq(long mms_seq) { this.mms_seq = mms_seq; }

	public String getMms_subject() { return mms_subject; }

	public void setMms_subject(String mms_subject) { this.mms_subject = mms_subject; }

	public String getMms_body() { return mms_body; }

	public void setMms_body(String mms_body) { this.mms_body = mms_body; }

	public String getBuild_yn() { return build_yn; }

	public void setBuild_yn(String build_yn) { this.build_yn = build_yn; }

	public String getSknFileName() { return skn_file_name; }

	public void setSknFileName(String skn_file_name) { this.skn_file_name = skn_file_name; }

	/**
	 * index 1 to 5, as in the file_type1 .. file_type5 columns.
	 */
	public String getFile_type(int index) { return file_type[index - 1]; }

	/**
	 * Index 1 writes slot 0.
	 */
	public void setFile_type(int index, String type) { file_type[index - 1] = type; }

	public String getFile_name(int index) { return file_name[index - 1]; }

	public void setFile_name(int index, String name) { file_name[index - 1] = name; }

	/**
	 * There is no setter and the only assignment is the initializer, so this returns "MMS".
	 */
	public String getChargeType() { return chargeType; }
}
