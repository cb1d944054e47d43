/*
 * Copies the current row of a ResultSet into a TransData; the caller must already have moved the
 * cursor onto a row. Columns are looked up by name, so a query that lacks any of them makes the
 * lookup throw.
 */
package com.sk.db;

import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Reads one row of ICommonSQL.getSendDataQuery into a TransData; NULL columns become "".
 */
public class GetEMRecordSet {

	public TransData getEmData(ResultSet rs, ICommonSQL commSql, Connection conn) throws Exception {
		TransData td = new TransData();
		// getLong gives 0 for SQL NULL, so a NULL key becomes 0.
		td.setTran_pr(rs.getLong("tran_pr"));
		td.setTran_id(StringUtil.null2void(rs.getString("tran_id")));
		td.setTran_phone(StringUtil.null2void(rs.getString("tran_phone")));
		td.setTran_callback(StringUtil.null2void(rs.getString("tran_callback")));
		td.setTran_msg(StringUtil.null2void(rs.getString("tran_msg")));
		// NULL or non-numeric types become 0 through null2zero, which isMMS treats as not MMS.
		td.setTran_type(StringUtil.null2zero(rs.getString("tran_type")));
		td.setMms_seq(rs.getLong("mms_seq"));
		td.setMms_subject(StringUtil.null2void(rs.getString("mms_subject")));
		td.setMms_body(StringUtil.null2void(rs.getString("mms_body")));
		td.setBuild_yn(StringUtil.null2void(rs.getString("build_yn")));
		td.setSknFileName(StringUtil.null2void(rs.getString("skn_file_name")));
		// Fills TransData's one-based file slots 1 to 5 from file_type1..5 and file_name1..5.
		for (int i = 1; i <= 5; i++) {
			td.setFile_type(i, StringUtil.null2void(rs.getString("file_type" + i)));
			td.setFile_name(i, StringUtil.null2void(rs.getString("file_name" + i)));
		}
		return td;
	}
}
