/*
 * Builds SQL Server statements for a message table, its MMS contents table and its log tables, and
 * runs some of them directly on a Connection the caller passes in. Table names, fetch limit, hour
 * window, number masking flags and extra columns are read from DBROConfig and StringUtil each time
 * a method runs, so every string reflects the configuration at that moment. isTableAndMakeTable
 * and isTable look a table up through getIsTable, create it from one of the script builders when
 * missing, then add indexes through isMakeIndex or isMakeIndexMain. Most builders leave ?
 * placeholders for the caller to bind in a fixed order, while several embed a date literal
 * produced by mssqlDate. The update methods bind their own values and execute immediately, closing
 * each statement they open.
 */
package com.sk.db;

import com.sk.common.DBROConfig;
import com.sk.util.DateUtil;
import com.sk.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Uses SQL Server syntax throughout: TOP for row limits, WITH (NOLOCK) on reads, GETDATE and
 * DATEADD for the time window, CONVERT(datetime, ...) for date strings, identity columns and
 * sysobjects lookups.
 */
public class MSSQLCommonSQLImpl implements ICommonSQL {
    /**
     * Obtained once per instance from DBROConfig's log factory; every table creation, index
     * creation and error-record update is logged through it.
     */
    Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();

    /**
     * Does nothing unless DBROConfig.isDBCreateTable() is true. Otherwise it checks and, if
     * missing, creates the main message table with its fixed index, then a log table chosen by
     * configuration, then the MMS contents table, in that order. Any SQL failure stops the
     * sequence with an exception, leaving the tables created so far in place.
     */
    public void isTableAndMakeTable(Connection conn, boolean isRecordMove)
            throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
            // The yyyyMM pattern always formats to six characters, so the substring keeps all of
            // them and the monthly log table name is the configured log name, an underscore and
            // those six digits.
            String now = dateFormat.format(new Date()).substring(0, 6);
            // Slot 0 is the main table, slot 1 the monthly log table, slot 2 the MMS contents
            // table and slot 3 the spam table; only slots 0 to 2 are looked up below.
            String[] tableName = new String[5];
            tableName[0] = DBROConfig.getMsgData();
            tableName[1] = DBROConfig.getMsgLog() + "_" + now;
            tableName[2] = DBROConfig.getMmsContentsInfo();
            tableName[3] = DBROConfig.getMsgSpam();
            tableName[4] = "em_info";

            if (DBROConfig.isDBCreateTable()) {
                pstmt = conn.prepareStatement(getIsTable(tableName[0]));
                rs = pstmt.executeQuery();
                // An empty result means no user table of that name exists, so the create script
                // runs and the main table is indexed right away.
                if (!rs.next()) {
                    String tempQuery = getMainTableScript();
                    infoLogger.info("[MAKE TABLE ] ");
                    infoLogger.info("[MAKE TABLE ] " + tableName[0] + " 테이블 생성...");
                    infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
                    // The lookup statement is closed before the variable is reused for the CREATE
                    // statement, so it is not left open.
                    pstmt.close();
                    pstmt = conn.prepareStatement(tempQuery);
                    pstmt.executeUpdate();

                    // The main table gets only its single fixed index on tran_status and
                    // tran_date, not the configured index list.
                    isMakeIndexMain(conn, tableName[0]);
                }
                // Each block closes its own result set and statement before the variables are
                // reassigned; the finally clause only sees the last pair, so earlier ones would
                // otherwise stay open.
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();

                // A log table is considered only when both the no-move and no-batch flags are set;
                // the unify flag then picks a monthly table named with the current yyyyMM suffix
                // or one single table under the plain log name. With either flag off, no log table
                // is created here.
                if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && !DBROConfig.isLogTableUnify()) {
                    pstmt = conn.prepareStatement(getIsTable(tableName[1]));
                    rs = pstmt.executeQuery();
                    // Creation also requires isRecordMove to be true; when it is false a missing
                    // log table is left missing.
                    if (!rs.next() && true == isRecordMove) {
                        String tempQuery = getLogTableScript(tableName[1]);
                        infoLogger.info("[MAKE TABLE ] ");
                        infoLogger.info("[MAKE TABLE ] " + tableName[1] + " 테이블 생성...");
                        infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
                        pstmt.close();
                        pstmt = conn.prepareStatement(tempQuery);
                        pstmt.executeUpdate();
                        infoLogger.info("[MAKE TABLE ] 월별 로그테이블 생성 완료.");
                        // Log tables get the configured index list from DBROConfig.getDBIndex(),
                        // numbered per table.
                        isMakeIndex(conn, tableName[1]);
                        infoLogger.info("[MAKE TABLE ] 월별 로그테이블 인덱스 생성 완료.");
                    }
                    if (rs != null)
                        rs.close();
                    if (pstmt != null)
                        pstmt.close();
                } else if (DBROConfig.isDBNomove() && DBROConfig.isDBNobatch() && DBROConfig.isLogTableUnify()) {
                    // The unified log table uses the configured log name with no month suffix, so
                    // the same table serves every month.
                    pstmt = conn.prepareStatement(getIsTable(DBROConfig.getMsgLog()));
                    rs = pstmt.executeQuery();
                    if (!rs.next() && true == isRecordMove) {
                        String tempQuery = getLogTableScript(DBROConfig.getMsgLog());
                        infoLogger.info("[MAKE TABLE ] ");
                        infoLogger.info("[MAKE TABLE ] " + DBROConfig.getMsgLog() + " 테이블 생성...");
                        infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
                        pstmt.close();
                        pstmt = conn.prepareStatement(tempQuery);
                        pstmt.executeUpdate();
                        infoLogger.info("[MAKE TABLE ] 단일 로그테이블 생성 완료.");
                        isMakeIndex(conn, DBROConfig.getMsgLog());
                        infoLogger.info("[MAKE TABLE ] 단일 로그테이블 인덱스 생성 완료.");
                    }
                    if (rs != null)
                        rs.close();
                    if (pstmt != null)
                        pstmt.close();
                }

                // The MMS contents table is created without extra indexes; its only index is the
                // clustered primary key in its script.
                pstmt = conn.prepareStatement(getIsTable(tableName[2]));
                rs = pstmt.executeQuery();
                if (!rs.next()) {
                    String tempQuery = getMMSTableScript();
                    infoLogger.info("[MAKE TABLE ] ");
                    infoLogger.info("[MAKE TABLE ] " + tableName[2] + " 테이블 생성...");
                    infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
                    pstmt.close();
                    pstmt = conn.prepareStatement(tempQuery);
                    pstmt.executeUpdate();
                }
            }
        } finally {
            // Closes whatever statement and result set were assigned last, which also covers the
            // paths where an exception left them open.
            if (rs != null)
                rs.close();
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Checks one named table and, when DB table creation is enabled and the table is missing,
     * creates it with the log table layout and adds the configured indexes. When creation is
     * disabled nothing is queried at all.
     */
    public void isTable(Connection conn, String tableName) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isTab = false;
        try {
            if (DBROConfig.isDBCreateTable()) {
                pstmt = conn.prepareStatement(getIsTable(tableName));
                rs = pstmt.executeQuery();
                // Any returned row counts as existing; the name match follows the case rule in
                // getIsTable.
                if (rs.next())
                    isTab = true;
                // The lookup statement is closed before the variable is reassigned to the CREATE
                // statement; the result set stays referenced and is closed in the finally clause.
                if (pstmt != null)
                    pstmt.close();
                if (!isTab) {
                    String tempQuery = getLogTableScript(tableName);
                    infoLogger.info("[MAKE TABLE ] ");
                    infoLogger.info("[MAKE TABLE ] " + tableName + " 테이블 생성...");
                    infoLogger.info("[MAKE TABLE ] " + tempQuery.trim());
                    pstmt = conn.prepareStatement(tempQuery);
                    pstmt.executeUpdate();
                    isMakeIndex(conn, tableName);
                }
            }
        } finally {
            if (rs != null)
                rs.close();
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Runs one CREATE INDEX per entry of DBROConfig.getDBIndex(), in list order. Each entry is
     * cast to String[] and its element at position 1 is used as the column list. An empty list
     * creates nothing; a failure stops the loop and leaves the indexes already created in place.
     */
    public void isMakeIndex(Connection conn, String tableName) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String indexName = null;
            String[] dbIndexData = null;
            int intIndexCount = 0;
            String strIndexCount = null;
            for (int i = 0; i < DBROConfig.getDBIndex().size(); i++) {
                dbIndexData = (String[]) DBROConfig.getDBIndex().get(i);
                // intIndexCount holds the zero-based position and is pre-incremented below, so for
                // example position 0 gives "01", position 8 gives "09", position 9 gives "10" and
                // position 99 gives "100".
                intIndexCount = i;
                // 인덱스 번호는 1부터 시작하며 10 미만은 앞에 0을 붙임
                if (intIndexCount < 9) {
                    strIndexCount = "0" + ++intIndexCount;
                } else {
                    strIndexCount = String.valueOf(++intIndexCount);
                }
                indexName = "idx_" + tableName + "_" + strIndexCount;
                // The whole name, table part included, is lowercased; table T1 at position 0
                // becomes idx_t1_01.
                indexName = indexName.toLowerCase();
                // An entry with fewer than two elements throws ArrayIndexOutOfBoundsException
                // here, before any statement is prepared for it.
                String tempQuery = getLogTableIndexScript(tableName, indexName, dbIndexData[1].toString());
                infoLogger.info("[MAKE INDEX ] ");
                infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
                infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());
                pstmt = conn.prepareStatement(tempQuery);
                pstmt.executeUpdate();
                // Closing inside the loop keeps only one statement open at a time; the finally
                // clause covers the one open when a failure occurs.
                pstmt.close();
            }
            indexName = null;
            dbIndexData = null;
        } finally {
            if (rs != null)
                rs.close();
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Creates one index named idx_ plus the lowercased table name plus _01 on (tran_status,
     * tran_date), the two columns the send fetch filters on. It ignores the configured index list,
     * and if the index already exists the CREATE fails and the exception propagates.
     */
    public void isMakeIndexMain(Connection conn, String tableName)
            throws Exception {
        PreparedStatement pstmt = null;
        try {
            String indexName = "IDX_" + tableName + "_01";
            indexName = indexName.toLowerCase();
            String tempQuery = getLogTableIndexScript(tableName, indexName, "tran_status, tran_date");
            infoLogger.info("[MAKE INDEX ] ");
            infoLogger.info("[MAKE INDEX ] " + tableName + "." + indexName + " 인덱스 생성...");
            infoLogger.info("[MAKE INDEX ] " + tempQuery.trim());
            pstmt = conn.prepareStatement(tempQuery);
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Selects at most getLimitFetch() rows of the message table, joined to the MMS contents table
     * on tran_etc4 = mms_seq. The LEFT OUTER join keeps rows without contents, with null MMS
     * columns. The single placeholder is tran_status. A non-empty tranPr is appended as text
     * rather than bound, and a null tranPr throws NullPointerException on the length check.
     */
    public String getSendDataQuery(String limitTranDate, int myNumber, String tranPr) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("SELECT TOP ").append(DBROConfig.getLimitFetch()).append(" tran_pr, tran_refkey,tran_id,tran_phone,tran_callback,tran_status, tran_date,tran_rsltdate,");
        dbroQuery.append("tran_reportdate,tran_rslt,tran_net,tran_msg,tran_etc1,tran_etc2,tran_etc3,tran_etc4,tran_type,   ");
        dbroQuery.append("mms_seq,file_cnt,build_yn, mms_body, mms_subject, file_type1,file_type2,file_type3,file_type4,file_type5,   ");
        dbroQuery.append("file_name1,file_name2,file_name3,file_name4,");
        dbroQuery.append(" file_name5,  service_dep1,service_dep2,service_dep3,");
        dbroQuery.append(" service_dep4,service_dep5 , skn_file_name FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) ");
        dbroQuery.append("  LEFT OUTER JOIN " + DBROConfig.getMmsContentsInfo() + " WITH (NOLOCK) ON " + DBROConfig.getMsgData() + ".tran_etc4 = " + DBROConfig.getMmsContentsInfo() + ".mms_seq  ");
        dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status= ? ");
        dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= GETDATE()");
        // The window runs from getLimitTranDate() hours before now up to now; a configured 24
        // gives DATEADD(hh, - 24, GETDATE()), so only rows dated within the last 24 hours qualify.
        dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", GETDATE()) ");
        if (tranPr.length() > 0) {
            dbroQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_pr = ").append(tranPr).append(" ");
        }
        // Without this ORDER BY, SQL Server makes no promise about which rows the TOP limit keeps.
        if (DBROConfig.isDBOrderBy())
            dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");

        return dbroQuery.toString();
    }

    /**
     * Placeholders are bound in this order: new tran_status, tran_rslt, then tran_pr. The method
     * arguments are not embedded; both the report and result dates are set to the server time.
     */
    public String getSendUpdateQuery(String tranStatus, String tranRslt, String tranPr) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
        dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_reportdate = GETDATE() ,tran_rsltdate = GETDATE() ");
        dbroQuery.append(" WHERE tran_pr = ?");
        return dbroQuery.toString();
    }

    /**
     * Placeholders in order are tran_status, the result date string converted by CONVERT(datetime,
     * ?), tran_rslt, tran_net, the optional line code column, and tran_pr. With a line code column
     * configured there are six and tran_pr is sixth; without it there are five and tran_pr is
     * fifth.
     */
    public String getRecvUpdateQuery(String tranStatus, String tranRsltDate, String tranRslt, String tranPr, String tranNet, String linecode) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("UPDATE " + DBROConfig.getMsgData() + " ");
        dbroQuery.append(" SET ");
        dbroQuery.append(" tran_status = ? ");
        dbroQuery.append(" ,tran_rsltdate = CONVERT(datetime , ?) ");
        dbroQuery.append(" ,tran_reportdate = GETDATE() ");
        dbroQuery.append(" ,tran_rslt = ?");
        dbroQuery.append(" ,tran_net = ?");
        // The extra column is added only when the configured name is non-empty, and its name is
        // lowercased before being written into the statement.
        if (!DBROConfig.getLineCode_Upt_Col().equalsIgnoreCase("")) {
            dbroQuery.append(" ,").append(DBROConfig.getLineCode_Upt_Col().toLowerCase()).append(" = ?");
        }
        dbroQuery.append(" WHERE tran_pr = ?");
        return dbroQuery.toString();
    }

    /**
     * Copies every message row whose status equals the bound value and whose tran_date is at or
     * after compDate, or is null, into the log table by INSERT ... SELECT. compDate must have at
     * least 14 characters in yyyyMMddHHmmss form because mssqlDate slices it by position.
     */
    public String getMoveQuery(String compDate) {
        String phoneA = DBROConfig.getIsPhoneA();
        String callbackA = DBROConfig.getIsCallbackA();
        // Masking applies when the setting is neither empty nor the text "null"; a null setting
        // throws NullPointerException. It keeps the first three and last four characters around
        // "****", so "12345678901" (length 11, tail starting at 8) becomes "123****8901".
        if (!phoneA.equals("") && !phoneA.equals("null")) {
            phoneA = " substring(tran_phone,1,3 )+'****'+substring(tran_phone,len(tran_phone)-3,4 ) as tran_phone,";
        } else
            phoneA = " tran_phone,";
        // The callback number uses the same rule and setting check as the phone number, driven by
        // its own configuration value.
        if (!callbackA.equals("") && !callbackA.equals("null")) {
            callbackA = " substring(tran_callback,1,3 )+'****'+substring(tran_callback,len(tran_callback)-3,4 ) as tran_callback,";
        } else
            callbackA = " tran_callback,";
        StringBuffer dbroQuery = new StringBuffer();
        // The same text is appended after tran_type in both the column list and the SELECT list,
        // so the extra columns line up. Because it follows tran_type with no comma, any non-empty
        // text must start with its own comma for the SQL to parse.
        String fieldAdd = StringUtil.getTableFiledQuery();
        // The target table name ends in the literal text _yyyymm; no month is computed in this
        // method.
        dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
        dbroQuery.append(" (");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_refkey,\t");
        dbroQuery.append(" tran_id,");
        dbroQuery.append(" tran_phone,");
        dbroQuery.append(" tran_callback,");
        dbroQuery.append(" tran_status,");
        dbroQuery.append(" tran_date,");
        dbroQuery.append(" tran_rsltdate,");
        dbroQuery.append(" tran_reportdate, ");
        dbroQuery.append(" tran_rslt,");
        dbroQuery.append(" tran_net,");
        dbroQuery.append(" tran_msg,");
        dbroQuery.append(" tran_etc1,");
        dbroQuery.append(" tran_etc2,");
        dbroQuery.append(" tran_etc3,");
        dbroQuery.append(" tran_etc4,");
        dbroQuery.append(" tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" )");
        dbroQuery.append("SELECT ");
        dbroQuery.append("tran_pr, ");
        dbroQuery.append("tran_refkey,\t");
        dbroQuery.append("tran_id,");
        dbroQuery.append(phoneA);
        dbroQuery.append(callbackA);
        dbroQuery.append("tran_status,");
        dbroQuery.append("tran_date,");
        dbroQuery.append("tran_rsltdate,");
        dbroQuery.append("tran_reportdate,");
        dbroQuery.append("tran_rslt,");
        dbroQuery.append("tran_net,");
        dbroQuery.append("tran_msg,");
        dbroQuery.append("tran_etc1,");
        dbroQuery.append("tran_etc2,");
        dbroQuery.append("tran_etc3,");
        dbroQuery.append("tran_etc4,");
        dbroQuery.append("tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) ");
        dbroQuery.append(" WHERE tran_status = ? ");
        // The cut-off is written into the SQL as a quoted 'yyyy-MM-dd HH:mm:ss' literal, not bound
        // as a parameter.
        dbroQuery.append(" AND ( tran_date >= CONVERT(datetime , '").append(mssqlDate(compDate)).append("') OR tran_date IS NULL )");
        return dbroQuery.toString();
    }

    /**
     * Returns only tran_pr and tran_date for up to getLimitFetch() rows with the bound status,
     * ordered by tran_pr. Each tran_pr fits the single placeholder of getMoveRealTimeQuery and
     * getMoveRealTimeDeleteQuery.
     */
    public String getMoveDataQuery() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("SELECT ");
        dbroQuery.append(" TOP ").append(DBROConfig.getLimitFetch()).append(" ");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_date ");
        dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) ");
        dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_status = ? ");
        dbroQuery.append(" ORDER BY " + DBROConfig.getMsgData() + ".tran_pr");
        return dbroQuery.toString();
    }

    /**
     * Builds the same masked INSERT ... SELECT into the _yyyymm table, but selects one row through
     * a single tran_pr placeholder, with no status or date condition.
     */
    public String getMoveRealTimeQuery() {
        String phoneA = DBROConfig.getIsPhoneA();
        String callbackA = DBROConfig.getIsCallbackA();
        if (!phoneA.equals("") && !phoneA.equals("null")) {
            phoneA = " substring(tran_phone,1,3 )+'****'+substring(tran_phone,len(tran_phone)-3,4 ) as tran_phone,";
        } else
            phoneA = " tran_phone,";
        if (!callbackA.equals("") && !callbackA.equals("null")) {
            callbackA = " substring(tran_callback,1,3 )+'****'+substring(tran_callback,len(tran_callback)-3,4 ) as tran_callback,";
        } else
            callbackA = " tran_callback,";
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
        dbroQuery.append(" (");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_refkey,\t");
        dbroQuery.append(" tran_id,");
        dbroQuery.append(" tran_phone,");
        dbroQuery.append(" tran_callback,");
        dbroQuery.append(" tran_status,");
        dbroQuery.append(" tran_date,");
        dbroQuery.append(" tran_rsltdate,");
        dbroQuery.append(" tran_reportdate, ");
        dbroQuery.append(" tran_rslt,");
        dbroQuery.append(" tran_net,");
        dbroQuery.append(" tran_msg,");
        dbroQuery.append(" tran_etc1,");
        dbroQuery.append(" tran_etc2,");
        dbroQuery.append(" tran_etc3,");
        dbroQuery.append(" tran_etc4,");
        dbroQuery.append(" tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" )");
        dbroQuery.append(" SELECT ");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_refkey,\t");
        dbroQuery.append(" tran_id,");
        dbroQuery.append(phoneA);
        dbroQuery.append(callbackA);
        dbroQuery.append(" tran_status,");
        dbroQuery.append(" tran_date,");
        dbroQuery.append(" tran_rsltdate,");
        dbroQuery.append(" tran_reportdate, ");
        dbroQuery.append(" tran_rslt,");
        dbroQuery.append(" tran_net,");
        dbroQuery.append(" tran_msg,");
        dbroQuery.append(" tran_etc1,");
        dbroQuery.append(" tran_etc2,");
        dbroQuery.append(" tran_etc3,");
        dbroQuery.append(" tran_etc4,");
        dbroQuery.append(" tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) ");
        dbroQuery.append(" WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
        return dbroQuery.toString();
    }

    /**
     * Copies rows with the bound status and a tran_date strictly before compDate. A null tran_date
     * compares as unknown and is not copied. For the same compDate, every non-null date falls into
     * exactly one of this query and getMoveQuery.
     */
    public String getPreMonthMoveQuery(String compDate) {
        String phoneA = DBROConfig.getIsPhoneA();
        String callbackA = DBROConfig.getIsCallbackA();
        if (!phoneA.equals("") && !phoneA.equals("null")) {
            phoneA = " substring(tran_phone,1,3 )+'****'+substring(tran_phone,len(tran_phone)-3,4 ) as tran_phone,";
        } else
            phoneA = " tran_phone,";
        if (!callbackA.equals("") && !callbackA.equals("null")) {
            callbackA = " substring(tran_callback,1,3 )+'****'+substring(tran_callback,len(tran_callback)-3,4 ) as tran_callback,";
        } else
            callbackA = " tran_callback,";
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
        dbroQuery.append(" (");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_refkey,\t");
        dbroQuery.append(" tran_id,");
        dbroQuery.append(" tran_phone,");
        dbroQuery.append(" tran_callback,");
        dbroQuery.append(" tran_status,");
        dbroQuery.append(" tran_date,");
        dbroQuery.append(" tran_rsltdate,");
        dbroQuery.append(" tran_reportdate, ");
        dbroQuery.append(" tran_rslt,");
        dbroQuery.append(" tran_net,");
        dbroQuery.append(" tran_msg,");
        dbroQuery.append(" tran_etc1,");
        dbroQuery.append(" tran_etc2,");
        dbroQuery.append(" tran_etc3,");
        dbroQuery.append(" tran_etc4,");
        dbroQuery.append(" tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" )");
        dbroQuery.append("SELECT ");
        dbroQuery.append("tran_pr, ");
        dbroQuery.append("tran_refkey,\t");
        dbroQuery.append("tran_id,");
        dbroQuery.append(phoneA);
        dbroQuery.append(callbackA);
        dbroQuery.append("tran_status,");
        dbroQuery.append("tran_date,");
        dbroQuery.append("tran_rsltdate,");
        dbroQuery.append("tran_reportdate, ");
        dbroQuery.append("tran_rslt,");
        dbroQuery.append("tran_net,");
        dbroQuery.append("tran_msg,");
        dbroQuery.append("tran_etc1,");
        dbroQuery.append("tran_etc2,");
        dbroQuery.append("tran_etc3,");
        dbroQuery.append("tran_etc4,");
        dbroQuery.append("tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) WHERE tran_status = ? ");
        dbroQuery.append(" AND tran_date < CONVERT(datetime , '").append(mssqlDate(compDate)).append("')");
        return dbroQuery.toString();
    }

    /**
     * Placeholders in order are a status lower bound and a tran_pr. tran_status is char(1), so the
     * strict greater-than comparison follows the column collation. Rows dated at or before
     * cmpDate, or undated, are copied.
     */
    public String getRecordTimeOverMoveQuery(String cmpDate) {
        String phoneA = DBROConfig.getIsPhoneA();
        String callbackA = DBROConfig.getIsCallbackA();
        if (!phoneA.equals("") && !phoneA.equals("null")) {
            phoneA = " substring(tran_phone,1,3 )+'****'+substring(tran_phone,len(tran_phone)-3,4 ) as tran_phone,";
        } else
            phoneA = " tran_phone,";
        if (!callbackA.equals("") && !callbackA.equals("null")) {
            callbackA = " substring(tran_callback,1,3 )+'****'+substring(tran_callback,len(tran_callback)-3,4 ) as tran_callback,";
        } else
            callbackA = " tran_callback,";
        StringBuffer dbroQuery = new StringBuffer();
        String fieldAdd = StringUtil.getTableFiledQuery();
        dbroQuery.append(" INSERT INTO " + DBROConfig.getMsgLog() + "_yyyymm ");
        dbroQuery.append(" (");
        dbroQuery.append(" tran_pr, ");
        dbroQuery.append(" tran_refkey,\t");
        dbroQuery.append(" tran_id,");
        dbroQuery.append(" tran_phone,");
        dbroQuery.append(" tran_callback,");
        dbroQuery.append(" tran_status,");
        dbroQuery.append(" tran_date,");
        dbroQuery.append(" tran_rsltdate,");
        dbroQuery.append(" tran_reportdate, ");
        dbroQuery.append(" tran_rslt,");
        dbroQuery.append(" tran_net,");
        dbroQuery.append(" tran_msg,");
        dbroQuery.append(" tran_etc1,");
        dbroQuery.append(" tran_etc2,");
        dbroQuery.append(" tran_etc3,");
        dbroQuery.append(" tran_etc4,");
        dbroQuery.append(" tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" )");
        dbroQuery.append("SELECT ");
        dbroQuery.append("tran_pr, ");
        dbroQuery.append("tran_refkey,\t");
        dbroQuery.append("tran_id,");
        dbroQuery.append(phoneA);
        dbroQuery.append(callbackA);
        dbroQuery.append("tran_status, ");
        dbroQuery.append("tran_date,");
        dbroQuery.append("tran_rsltdate,");
        dbroQuery.append("tran_reportdate,");
        dbroQuery.append("tran_rslt,");
        dbroQuery.append("tran_net,");
        dbroQuery.append("tran_msg,");
        dbroQuery.append("tran_etc1,");
        dbroQuery.append("tran_etc2,");
        dbroQuery.append("tran_etc3,");
        dbroQuery.append("tran_etc4,");
        dbroQuery.append("tran_type ");
        dbroQuery.append(fieldAdd);
        dbroQuery.append(" FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) ");
        dbroQuery.append(" WHERE tran_status > ? ");
        dbroQuery.append(" AND tran_pr = ? ");
        dbroQuery.append(" AND ( tran_date <= CONVERT(datetime , '").append(mssqlDate(cmpDate)).append("' ) OR tran_date IS NULL )");
        return dbroQuery.toString();
    }

    /**
     * Placeholders in order are the new status, tran_rslt, tran_net, a status upper bound compared
     * with strict less-than, and a cut-off date string. Unlike the move builders, the date is
     * bound here, so the caller must pass a string that CONVERT(datetime, ?) can parse.
     */
    public String getRecordTimeOverUpdateQuery() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("UPDATE " + DBROConfig.getMsgData());
        dbroQuery.append(" SET tran_status = ? ,tran_rslt = ? ,tran_net = ?");
        dbroQuery.append(" WHERE tran_status < ? ");
        dbroQuery.append(" AND ( tran_date <= CONVERT(datetime , ?) OR tran_date IS NULL )");
        return dbroQuery.toString();
    }

    /**
     * Removes every row with the bound status, with no date or tran_pr condition.
     */
    public String getDeleteQuery() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_status = ? ");
        return dbroQuery.toString();
    }

    /**
     * Removes exactly the row with the bound tran_pr, since tran_pr is the main table's primary
     * key.
     */
    public String getMoveRealTimeDeleteQuery() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("DELETE FROM " + DBROConfig.getMsgData() + " WHERE " + DBROConfig.getMsgData() + ".tran_pr = ? ");
        return dbroQuery.toString();
    }

    /**
     * Deletes the row with the bound tran_pr only when its tran_date is at or before cmpDate.
     * Unlike getRecordTimeOverMoveQuery, there is no tran_date IS NULL branch, so a row with a
     * null tran_date is not matched.
     */
    public String getRecordTimeOverDeleteQuery(String cmpDate) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append(" DELETE FROM " + DBROConfig.getMsgData() + " WHERE tran_date <= convert(datetime , '").append(mssqlDate(cmpDate)).append("' ) AND " + DBROConfig.getMsgData() + ".tran_pr = ? ");
        return dbroQuery.toString();
    }

    /**
     * tran_pr is an identity starting at 1 and stepping by 1, and it is the clustered primary key
     * named pk_ plus the table name. tran_type defaults to 4. The tabs and newlines are whitespace
     * only.
     */
    public String getMainTableScript() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("\tCREATE TABLE " + DBROConfig.getMsgData() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tidentity(1,1)\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\tDEFAULT (4),\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        // Extra columns from getTableFiledMake("") go between tran_type, which already ends with a
        // comma, and the CONSTRAINT clause; the ", " appended after them separates them from the
        // constraint.
        if (StringUtil.getTableFiledMake("").length() > 0) {
            dbroQuery.append("\t" + StringUtil.getTableFiledMake("") + ", ");
        }
        dbroQuery.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tCONSTRAINT [pk_" + DBROConfig.getMsgData() + "] PRIMARY KEY  CLUSTERED\t\n");
        dbroQuery.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\t\t[tran_pr]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\t)  ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append(") ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        return dbroQuery.toString();
    }

    /**
     * Without UNIQUE or CLUSTERED, SQL Server creates a nonclustered, non-unique index. indexField
     * is inserted verbatim, so it may be a comma-separated column list.
     */
    public String getLogTableIndexScript(String logTableName, String indexName, String indexField) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append(" CREATE ");
        dbroQuery.append(" INDEX " + indexName + " ON " + logTableName + " ( " + indexField + " ) ");
        return dbroQuery.toString();
    }

    /**
     * Names the sequence after the message table with the suffix _pr, starting at 1 and
     * incrementing by 1.
     */
    public String getSequenceScript() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append(" CREATE SEQUENCE " + DBROConfig.getMsgData() + "_pr INCREMENT BY 1 START WITH 1 ");
        return dbroQuery.toString();
    }

    /**
     * Same columns as the main table, but tran_pr is a plain int with no identity, there is no
     * primary key, and tran_type has no default, so copied rows keep their source tran_pr values.
     * The length check calls getTableFiledMake(""), while the appended text comes from
     * getTableFiledMake(","). Because tran_type here has no trailing comma, that text must supply
     * the separator.
     */
    public String getLogTableScript(String logTableName) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("\tCREATE TABLE " + logTableName + "\t\t\t\t\t\n");
        dbroQuery.append("\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_pr\t\t\t\t\tint\t\t\t\t\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_refkey\t\t\tvarchar(40),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_id\t\t\t\t\tvarchar(20),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_phone\t\t\tvarchar(15)\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_callback\t\tvarchar(15),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_status\t\t\tchar(1),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_date\t\t\t\tdatetime\t\t\tNOT NULL,\t\n");
        dbroQuery.append("\t\ttran_rsltdate\t\t\tdatetime,\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_reportdate\t\tdatetime,\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_rslt\t\t\t\tchar(1),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_net\t\t\t\tvarchar(3),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_msg\t\t\t\tvarchar(255),\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc1\t\t\t\tvarchar(64),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc2\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc3\t\t\t\tvarchar(16),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_etc4\t\t\t\tint,\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\ttran_type\t\t\t\tint\t\t\t\t\t\tNOT NULL\t\t\n");
        if (StringUtil.getTableFiledMake("").length() > 0) {
            dbroQuery.append("\t" + StringUtil.getTableFiledMake(",") + " ");
        }
        dbroQuery.append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        return dbroQuery.toString();
    }

    /**
     * mms_seq is an identity and the clustered primary key. Five type/name slot pairs and five
     * service_dep columns are fixed in the layout.
     */
    public String getMMSTableScript() {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("\tCREATE TABLE " + DBROConfig.getMmsContentsInfo() + "\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t(                       \t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tmms_seq\t\t\tint\tidentity(1,1)\tNOT NULL,\t\t\t\n");
        dbroQuery.append("\t\tfile_cnt\t\tint\t\t\t\t\tNOT NULL,\t\t\t\n");
        dbroQuery.append("\t\tbuild_yn\t\tchar(1),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tmms_body\t\tvarchar(2000),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tmms_subject\t\tvarchar(40),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_type1\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_type2\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_type3\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_type4\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_type5\t\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_name1\t\tvarchar(100),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_name2\t\tvarchar(100),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_name3\t\tvarchar(100),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_name4\t\tvarchar(100),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tfile_name5\t\tvarchar(100),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tservice_dep1\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tservice_dep2\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tservice_dep3\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tservice_dep4\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tservice_dep5\tvarchar(3),\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tskn_file_name\tvarchar(255),\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\tCONSTRAINT [pk_" + DBROConfig.getMmsContentsInfo() + " ] PRIMARY KEY  CLUSTERED\t\t\n");
        dbroQuery.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\t\t[mms_seq]\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t\t)ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\n");
        dbroQuery.append("\t) ON [PRIMARY]\t\t\t\t\t\t\t\t\t\t\t\t\n");
        return dbroQuery.toString();
    }

    /**
     * Looks for a user table (xtype 'U') in sysobjects. The name is uppercased unless isDBcase()
     * is set: em_tran is searched as EM_TRAN by default, or unchanged with the flag. Both
     * replacements start from the original template, so the second one replaces the first
     * outright. Whether the match ignores case depends on the server collation.
     */
    public String getIsTable(String objName) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("SELECT name FROM sysobjects WHERE xtype = 'U' AND name='compareTableName'");
        String returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName.toUpperCase());
        if (DBROConfig.isDBcase()) {
            returnval = StringUtil.replace(dbroQuery.toString(), "compareTableName", objName);
        }
        return returnval;
    }

    /**
     * yyyyMMddHHmmss 형식의 문자열을 yyyy-MM-dd HH:mm:ss 형식으로 변환
     */
    public String mssqlDate(String msDate) {
        // Reads fixed positions: 0-3, 4-5 and 6-7 for the date and 8-9, 10-11 and 12-13 for the
        // time. Input shorter than 14 characters throws StringIndexOutOfBoundsException, and any
        // characters after position 13 are ignored.
        StringBuffer ret = new StringBuffer();
        ret.append(msDate.substring(0, 4)).append("-").append(msDate.substring(4, 6)).append("-").append(msDate.substring(6, 8));
        ret.append(" ").append(msDate.substring(8, 10)).append(":").append(msDate.substring(10, 12)).append(":").append(msDate.substring(12, 14));
        return ret.toString();
    }

    /**
     * Placeholders in order are build_yn, skn_file_name and mms_seq; the arguments are not
     * embedded.
     */
    public String updateSKNQuery(String mmsSeq, String sknFileName) {
        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn= ?, skn_file_name = ? WHERE mms_seq = ? ");
        return dbroQuery.toString();
    }

    /**
     * Runs two separate updates on the same connection: the message row's status becomes "3" with
     * result "x", then the MMS contents row's build_yn becomes "9". No commit or rollback is
     * issued here, so whether both land together depends on the connection's auto-commit and
     * transaction handling.
     */
    public void updateErrRecord(Connection conn, TransData td) throws Exception {

        PreparedStatement pstmt = null;
        String tranStatus = "3";
        String tranRslt = "x";
        // Both keys are turned into strings with String.valueOf and bound with setString, leaving
        // SQL Server to convert them to the int columns.
        String tranPr = String.valueOf(td.getTran_pr());
        String mmsSeq = String.valueOf(td.getMms_seq());
        StringBuffer updateEmTran = new StringBuffer();
        StringBuffer updateEmTranMMS = new StringBuffer();
        updateEmTran.append("UPDATE " + DBROConfig.getMsgData() + " SET  tran_status = ? ,tran_rslt = ? WHERE tran_pr = ?");
        updateEmTranMMS.append("UPDATE " + DBROConfig.getMmsContentsInfo() + " SET build_yn = ? WHERE  mms_seq = ?");
        try {
            pstmt = conn.prepareStatement(updateEmTran.toString());
            infoLogger.info("[TRAN_RSLT = 'x'] MMS File Error  Pr[" + td.getTran_pr() + "], TABLE[" + updateEmTran.toString() + "]");
            pstmt.setString(1, tranStatus);
            pstmt.setString(2, tranRslt);
            pstmt.setString(3, tranPr);
            pstmt.executeUpdate();
            // The first statement is closed before the variable takes the second one, which the
            // finally clause then closes.
            if (pstmt != null) {
                pstmt.close();
            }
            pstmt = conn.prepareStatement(updateEmTranMMS.toString());
            infoLogger.info("[BUILD_YN = 'x'] MMS File Error  MMS_Pr[" + td.getMms_seq() + "], TABLE[" + updateEmTranMMS.toString() + "]");

            pstmt.setString(1, "9");
            pstmt.setString(2, mmsSeq);

            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * updateGetData
     * tran_pr 범위 내에서 상태가 status1 또는 status9 이고 발송 가능 기간 내인 데이터의 tran_status 를 0 으로 변경
     *
     * @param conn     DB 연결
     * @param numFirst 시작 tran_pr
     * @param numEnd   종료 tran_pr
     * @param status1  대상 상태값
     * @param status9  대상 상태값
     */
    public void updateGetData(Connection conn, String numFirst, String numEnd, String status1, String status9) throws Exception {
        // Both tran_pr bounds are inclusive and bound as strings. The hour window matches
        // getSendDataQuery. For example, bounds "100" and "199" with statuses "1" and "9" set
        // status "0" on rows 100 to 199 that have either status and a tran_date within the
        // configured hours.
        PreparedStatement pstmt = null;
        StringBuffer updateQuery = new StringBuffer();
        updateQuery.append("UPDATE " + DBROConfig.getMsgData());
        updateQuery.append(" SET tran_status = ? ");
        updateQuery.append(" WHERE ( tran_pr >= ? AND tran_pr <= ? ) AND ( tran_status = ? OR tran_status = ? )");
        updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date <= GETDATE()");
        updateQuery.append(" AND " + DBROConfig.getMsgData() + ".tran_date >= DATEADD(hh, - ").append(DBROConfig.getLimitTranDate()).append(", GETDATE()) ");
        try {
            pstmt = conn.prepareStatement(updateQuery.toString());
            pstmt.setString(1, "0");
            pstmt.setString(2, numFirst);
            pstmt.setString(3, numEnd);
            pstmt.setString(4, status1);
            pstmt.setString(5, status9);
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * updateSetData 해당 일시 이전의 tran_status 0 데이터를 1 로 변경
     *
     * @param conn         DB 연결
     * @param dontDateTime 기준 일시 (yyyyMMddHHmmss)
     */
    public void updateSetData(Connection conn, String dontDateTime) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery = new StringBuffer();
        // beforTimeDay receives the same yyyyMMddHHmmss pattern, and its result is reformatted
        // below.
        String mintDateTime = DateUtil.beforTimeDay(dontDateTime, 72L, "yyyyMMddHHmmss");
        updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");
        updateQuery.append(" AND tran_date <= CONVERT(datetime , ?)");

        try {
            pstmt = conn.prepareStatement(updateQuery.toString());
            mintDateTime = mssqlDate(mintDateTime);
            // The cut-off is reformatted to yyyy-MM-dd HH:mm:ss so CONVERT(datetime, ?) can parse
            // it. The bound values are new status "1", current status "0", then this cut-off, so
            // every status "0" row dated at or before it becomes "1".
            dontDateTime = mssqlDate(dontDateTime);
            pstmt.setString(1, "1");
            pstmt.setString(2, "0");
            pstmt.setString(3, dontDateTime);

            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Sets status "2" on the one row with this tran_pr, whatever its current status.
     */
    public void updateSendStatus(Connection conn, TransData td) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer updateQuery = new StringBuffer();
        String tranPr = String.valueOf(td.getTran_pr());
        updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_pr = ? ");

        try {
            pstmt = conn.prepareStatement(updateQuery.toString());
            pstmt.setString(1, "2");
            pstmt.setString(2, tranPr);
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * tran_status 가 "S" 인 데이터를 "1" 로 복구 처리
     *
     * @param conn DB 연결
     * @throws Exception
     */
    public void updateResetSendStatus(Connection conn) throws Exception {
        // Affects every row with status "S", with no range or date condition, so any number of
        // rows may change at once.
        PreparedStatement pstmt = null;
        StringBuffer updateQuery = new StringBuffer();
        updateQuery.append("UPDATE " + DBROConfig.getMsgData() + " SET tran_status = ? WHERE tran_status = ? ");

        try {
            pstmt = conn.prepareStatement(updateQuery.toString());
            pstmt.setString(1, "1");
            pstmt.setString(2, "S");

            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                pstmt.close();
        }
    }

    /**
     * Both filter values are written into the statement as literals, so it has no placeholders;
     * appending the empty string adds nothing.
     */
    public String getTranPrQuery() {

        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("");
        dbroQuery.append("SELECT tran_pr FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) WHERE tran_rslt='1' AND tran_net='etc'");
        return dbroQuery.toString();
    }

    /**
     * Returns the tran_date of the row with the single bound tran_pr, read without locks.
     */
    public String getTimeQuery() {

        StringBuffer dbroQuery = new StringBuffer();
        dbroQuery.append("");
        dbroQuery.append("SELECT tran_date FROM " + DBROConfig.getMsgData() + " WITH (NOLOCK) WHERE tran_pr = ?");
        return dbroQuery.toString();
    }

}
