/*
 * Each dialect implements this set of SQL. The methods that return String only build SQL text for
 * the caller to run. The void methods that take a Connection run their statements on it and pass
 * any failure up as an Exception.
 */
package com.sk.db;

import java.sql.Connection;

/**
 * The SQL of one database dialect: the table scripts, the queries that the sender, the receiver
 * and the batch jobs run, and the updates that it runs itself.
 */
public interface ICommonSQL {

	public void isTableAndMakeTable(Connection conn, boolean isRecordMove) throws Exception;

	public void isTable(Connection conn, String tableName) throws Exception;

	public String getMainTableScript();

	public String getSequenceScript();

	public String getLogTableScript(String logTableName);

	public String getMMSTableScript();

	public String getIsTable(String objName);

	/**
	 * Takes the mms_seq and the file name that ends up in skn_file_name.
	 */
	public String updateSKNQuery(String mmsSeq, String sknFileName);

	public void updateErrRecord(Connection conn, TransData td) throws Exception;

	public void updateGetData(Connection conn, String numFirst, String numEnd, String status1, String status9) throws Exception;

	public void updateSetData(Connection conn, String dontDateTime) throws Exception;

	public void updateSendStatus(Connection conn, TransData td) throws Exception;

	public void updateResetSendStatus(Connection conn) throws Exception;

	public String getTranPrQuery();

	public String getTimeQuery();

	/**
	 * Each row must carry every column that GetEMRecordSet.getEmData reads: tran_pr, tran_id,
	 * tran_phone, tran_callback, tran_msg, tran_type, mms_seq, mms_subject, mms_body, build_yn,
	 * skn_file_name and file_type1..5 and file_name1..5.
	 */
	public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr);

	public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr);

	public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet, String linecode);

	public String getMoveQuery(String compDate);

	public String getMoveDataQuery();

	public String getMoveRealTimeQuery();

	public String getPreMonthMoveQuery(String compDate);

	public String getRecordTimeOverMoveQuery(String cmpDate);

	public String getRecordTimeOverUpdateQuery();

	public String getDeleteQuery();

	public String getMoveRealTimeDeleteQuery();

	public String getRecordTimeOverDeleteQuery(String cmpDate);
}
