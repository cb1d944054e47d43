/*
 * Loads a key=value configuration file into static fields and exposes the settings through static
 * getters. configSet reads the file with Properties and keeps every entry in a raw table. It
 * routes table-name and host-credential keys into staging hashes, which the reset methods fold
 * into lists and then clear. A chain of setters then parses single keys into typed fields, with
 * defaults and caps, and the file is read a second time, line by line, for field and index
 * definitions. All state is static and shared, so configSet must run before any getter that reads
 * the raw table.
 */
package com.sk.common;

import com.sk.dbrolog.ILogFactory;
import com.sk.dbrolog.LogFactoryImpl;
import com.sk.file.FileUtil;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * <pre>
 * Holds the settings read from the configuration file.
 * </pre>
 */
public class DBROConfig {
    
	/**
	 * Set by setLogFactory from configSet once the log directory is known; null until then.
	 */
	private static ILogFactory logFactory					= null;
	
	/**
	 * Every raw key and value from the file, keyed as written. The typed setters all read from
	 * here, and it stays null until configSet runs, so any getter that reads it needs configSet
	 * first.
	 */
	private static Hashtable config 						= null;		// properties
	
    /**
     * Holds one String[4] per configSet call, in the order data, log, MMS contents, spam; built by
     * resetMakeTableName.
     */
    private static List 	tableName						= null;		// table name sets
 
    /**
     * Staging hashes filled by putTableName while the file is read and emptied by
     * resetMakeTableName. One key can land in several of them, since em_tran_mms also contains
     * em_tran.
     */
    private static Hashtable htMsgData          			= null;
    private static Hashtable htMsgLog           			= null;
    private static Hashtable htMmsContentsInfo  			= null;
    private static Hashtable htMsgSpam          			= null;

    /**
     * Resolved lowercase table names; they stay blank until resetMakeTableName runs.
     */
    private static String strMsgData = "";
    private static String strMsgLog = "";
    private static String strMmsContentsInfo = "";
    private static String strMsgSpam = "";
    
    /**
     * Rows of {lowercased key, field name, type} taken from db_field lines in file order, at most
     * dbMaxCount of them.
     */
    private static List dbFiled								= null;
    /**
     * Rows of {lowercased key, index name} taken from db_index lines, under the same dbMaxCount
     * limit.
     */
    private static List dbIndex								= null;
    
    /**
     * Entry 0 comes from the unsuffixed sms_ keys, and entry n from keys ending in n.
     */
    private static List hostInfo							= null;		// ip, port, id, pwd
    
    /**
     * Staging hashes for sms_ keys, keyed by the lowercased key and cleared by resetMakeHostInfo
     * once hostInfo is built.
     */
    private static Hashtable htIP							= null;
    private static Hashtable htPORT 						= null;
    private static Hashtable htID 							= null;
    private static Hashtable htPWD 							= null;

    /**
     * Built the same way as hostInfo from lgu_mms_ keys; a non-empty list also switches isOnLGUMMS
     * on.
     */
    private static List hostInfoLGUMMS						= null;		// LGU MMS ip, port, id, pwd
    private static Hashtable htIPLGUMMS						= null;
    private static Hashtable htPORTLGUMMS					= null;
    private static Hashtable htIDLGUMMS						= null;
    private static Hashtable htPWDLGUMMS					= null;
    
    /**
     * Filled by checkLogSknDir, either from the file or from a default under the working
     * directory.
     */
    private static String logPath		 			 		= "";
    private static String sknPath		 			 		= "";
    
    /**
     * Kept as the raw numeric strings, or both blank when either key is missing or not numeric.
     */
    private static String limitStart		 				= "";
    private static String limitEnd		 			 		= "";
    
    private static boolean isOnSender 						= true;			// default SENDER ON
    private static boolean isOnReceiver 					= true;			// default RECEIVER ON 
    private static boolean isRunTableMover 					= false;		// default TABLE MOVER
    private static boolean isOnLGUMMS 						= false;		// default LGU Drop Report Send
    private static boolean isRecordMove     				= true;
    private static boolean isDBNomove 						= true;			// default DB Record Delete or Unused(false)
    private static boolean isDBNobatch 						= true;			// default MessageBase Delete Use(true)
    
    private static String m_strCharSet 						= "EUC-KR";
    private static String jdkVersion						= "SUN JDK 1.6";
    /**
     * setSign appends a protocol tag to this string on every configSet call.
     */
    private static String releaseVersion 					= "[DBro 3.3 Multi][Released 2020.06.01]";
    private static String versionForm						= "Standard";
    
    private static String threadNameS                       = "DBroSender";
    private static String threadNameR                       = "DBroReceiver";
    private static String threadNameSLGUMMS                 = "DBroSenderLGUMMS";
    private static String threadNameRLGUMMS                 = "DBroReceiverLGUMMS";
    private static String threadNameT                       = "DBroTableMover";
    
    private static String DBroLogMode 						= "BATCH";		// default Batch, Real
    private static int threadSleepTime                      = 3;
    /**
     * Held in seconds, while the move_time key is given in minutes and converted.
     */
    private static int endedMoveTime                        = 300;           // MsgBase Ended status message move time
    
    private static String pingTerm                          = "60";
    private static int dbPingTime                           = 60;
    private static int limitFetch                           = 500;            // DB Message Get Limit
    private static int limitTranDate                        = 3;             // Send Max Interval Date
    /**
     * Upper bound applied by resetMaxActiveSocket; a larger max_activesocket value is clamped to
     * this.
     */
    private static final int maxSocketCount 		 		= 20; 			// DB Connection Limit Pool
    private static int maxActiveSocket 						= 1;			// DB Connection Pool  
    private static int threadGroupSenderCount 				= 0; 			// sender thread group count, initialized from maxActiveSocket
    /**
     * Applies separately to db_field and db_index lines, so up to this many of each kind are kept.
     */
    private static int dbMaxCount 							= 10;			// Number of DB Table Fields or Indexes read from the config file
    
    private static boolean receiverMulti 					= false;		// Receiver, false(default):single, true:multi
    private static boolean isSign                           = false;			// Default is False
    private static boolean cuboneEncryption					= false;		// Sign Configuration
    private static boolean cuboneEncrypt_use                = false;    // cubone EncryptBytes Use
    private static String cuboneEncrypt_phone               = "";       // Encryption Cubone Phone Function Parameter
    private static String cuboneEncrypt_callback            = "";       // Encryption Cubone Callback Function Parameter
    
    private static boolean isOnDuplex             			= false;     // Duplex Module : false, true
    private static String DBroDuplexId             			= "SLAVE";   // Duplex Module : SLAVE, MASTER
    
    private static boolean isDBOrderOfPriority 				= false;		// for Oracle Order of Priority SQL
    private static boolean isDBOrderBy 						= true;			// for MS-SQL Order_By SQL
    private static boolean isDBCreateTable                  = true;          // MS-SQL Table Create Auto
    
    private static String dbIndexHint             			= "";              // if value be = index_name, /*+ index(EM_TRAN IDX_EM_TRAN_IND3) */
    private static boolean isLogTableUnify 					= false;
    private static boolean isLogFileDel = false; 	            // Log File Delete
    
    private static boolean isdbcase = false;		// false=capital,true=tiny
    
    /**
     * Holds the string ON or blank, not a boolean.
     */
    private static String isPhoneA = "";   // is PhoneA ? ON - tran_phone Field Change A Value
    private static String isCallbackA = ""; // is PhoneA ? ON - tran_callback Field Change A Value
   
    private static boolean isDBCursorSensitive 				= true; // scroll cursor sensitivity
    
    private static String lineCode_Upt_Col 					= "";
    
    /**
     * <pre>
     * Loads the configuration file and initializes all settings.
     * </pre>
     * @param configFile    Config File
     * @throws Exception
     */
    public static void configSet(String configFile) throws Exception {
        
        // Every collection is replaced on each call, so a reload starts from empty lists. Scalar
        // fields and one-way flags such as isOnDuplex are not reset here, so a second call keeps
        // them.
        config      = new Hashtable();
        tableName   = new ArrayList();
    
        htMsgData   		= new Hashtable();
        htMsgLog    		= new Hashtable();
        htMmsContentsInfo  	= new Hashtable();
        htMsgSpam    		= new Hashtable();
        
        hostInfo    	= new ArrayList();
        
        htIP        	= new Hashtable();
        htPORT        	= new Hashtable();
        htID        	= new Hashtable();
        htPWD        	= new Hashtable();
        
        hostInfoLGUMMS    	= new ArrayList();
        
        htIPLGUMMS        	= new Hashtable();
        htPORTLGUMMS      	= new Hashtable();
        htIDLGUMMS        	= new Hashtable();
        htPWDLGUMMS       	= new Hashtable();
        
        dbFiled	    	 		= new ArrayList();
        dbIndex					= new ArrayList();
        
        // Opened before the try, so a missing file throws FileNotFoundException before there is
        // anything to close.
        FileInputStream fis = new FileInputStream(configFile);
        Properties property = new Properties();
        String key 		= null;
        String value 	= null;
        int temp 		= 0;
        
        try {
            // Properties.load on a byte stream decodes the file as ISO-8859-1, which is why
            // getDbUrl re-decodes its value.
            property.load(fis);
            Enumeration e = property.propertyNames();
            
            while(e.hasMoreElements()) {
                
                key = (String) e.nextElement();
                
                // Every key is stored here, whether or not it is also routed below.
                config.put(key, property.getProperty(key));
                
                // Matching is a substring test on the lowercased key, so the marker may appear
                // anywhere in the key, not only at the start.
                temp = key.toLowerCase().indexOf("db_table_name.");
                if (temp != -1){
                	
                	value = property.getProperty(key);
                	
                	if (key != null && value != null) {
                        
                        putTableName(key.trim(), value.trim());
                    }
                }
                
                // A key containing sms_ goes to the SMS host staging hashes. lgu_mms_ does not
                // contain sms_, so those keys reach only the LGU MMS hashes.
                temp = key.toLowerCase().indexOf("sms_");
                if (temp != -1){
                    putHostInfo(key, property.getProperty(key));
                }
                
                temp = key.toLowerCase().indexOf("lgu_mms_");
                if (temp != -1){
                    putHostInfoLGUMMS(key, property.getProperty(key));
                }
                                 
            } //--
        } catch(Exception e) {
            throw e;
        } finally {
			if (fis != null) {
				fis.close();
			} //--
		}
        
        /**
         * HostInfo List Initialize
         */
        
        resetMakeHostInfo();       
        // Runs only after the whole file is read, because Properties enumeration does not follow
        // file order and every numbered key must be staged before the lists are built.
        resetMakeHostInfoLGUMMS();
                
        /**
         * Path Directory Make
         */
        checkLogSknDir();
        
        /**
         * LogFactory setting
         */
    	String logLevel[] = new String[] {
    			getConsolLogLevel(),
    			getSystemLogLevel(),
    			getSendLogLevel(),
    			getRecvLogLevel(),
    			getInfoLogLevel()
    	};
    			
        // Needs checkLogSknDir to have run first, since the log path is only set there. The five
        // levels are passed in the order console, system, send, receive, info.
        setLogFactory(getLogPath(), logLevel, getSmsId());

        setDBcase();
        setPingTerm();
        setDBPingTime();
        setLimitFetch();
        setEndedMoveTime();
        // Must come before resetDBFiledNIndex at the end, which reads dbMaxCount as its limit for
        // each kind of line.
        setDBMaxCount();
        setDBroLogMode();
        // setSign appends to releaseVersion, so each configSet call adds another tag.
        setSign();
        setCuboneEncryption();
        setCuboneUse() ;
        setCuboneFunctionParam(); 
        setLimitStartEnd();        
        
        setSenderReceiverOn();
        // setOnDBOrderBy and setOnDBOrderOfPriority can each only turn isDBOrderBy off, so either
        // one switching it off is enough.
        setOnDBOrderBy();
        setOnDBCreateTable();
        setOnDBOrderOfPriority();
        
        setRecordMove();
        setDBNomoveDBNobatchOn();
        setReceiverMulti();
        setLogTableUnify();
        
        resetLimitTranDate();
        // Must run before setThreadGroupSenderCount below, which copies the already clamped socket
        // count.
        resetMaxActiveSocket();
        resetMakeTableName();
        setOnDuplex();
        setDBroDuplexId(); 
        setDBIndexHint();
        setIsPhoneA();
        setIsCallbackA();
        setIsDBCursorSensitive();
        setLineCode_Upt_Col();
        
        setThreadGroupSenderCount(getMaxActiveSocket());
        
        // A value that is blank after trimming keeps the EUC-KR default.
        String strCharset = (String) config.get("db_charset");
       
        strCharset = strCharset.trim();
       
        if (strCharset.length() > 0) {
       	    	
        		m_strCharSet = strCharset;
        } //--
        
        /**
         * Field And Index Create
         */
        
        resetDBFiledNIndex(configFile);
  
    }
    
    public static void checkLogSknDir() throws Exception {
        /*
         * Configuration에서 Log Path가 설정되어 있는지 확인하고 없는 경우는
         * "DBRO_LOGS"이름으로 자동 생성하고, skn File은 "DBROSKN_FILES"로 생성한다.
         */

        String logPath = (String) config.get("log_path");
        // The local logPath hides the static field of the same name; the static field is set only
        // through setLogPath.
        String sknPath = (String) config.get("sknfile_path");
        
        if(logPath.equals("")) {
            setLogPath(DBROConfig.getNowDirectory() + "/DBRO_LOGS/");
            FileUtil.isDir(true, getLogPath());
        } else {
            setLogPath(logPath);
        } //--
        
        if(sknPath.equals("")) {
            setSknPath(DBROConfig.getNowDirectory() + "/DBROSKN_FILES/");
            FileUtil.isDir(true, getSknPath());
        } else {
            setSknPath(sknPath);
        } //--
        
        // Both paths, configured or defaulted, must exist as directories afterwards. Otherwise
        // configSet fails with message 200 for the skn path or 201 for the log path, and the skn
        // check runs first.
        if (!FileUtil.isDir(false, getSknPath())) {
            throw new Exception(DBROString.getErrorMessage(200));
        } //--
        
        if (!FileUtil.isDir(false, getLogPath())) {
        	throw new Exception(DBROString.getErrorMessage(201));
        } //--
    }
    
    /**
     * <pre>
     *  Collects table names from the db_table_name.* keys
     */
    public static void putTableName(String key, String value) {

        // Ignores a null value. configSet already filters nulls, so this only matters for direct
        // callers.
        if (value == null) {
            return;
        } //--
        
        int iMsgSpam 	= 0;
        
        // Removes the marker so that the rest of the key names the table family, e.g.
        // db_table_name.em_tran becomes em_tran.
        key = StringUtil.replace(key, "db_table_name.", "");
        
        int iMsgData        		= key.toLowerCase().indexOf("em_tran");
        int iMsgLog         		= key.toLowerCase().indexOf("em_log");
        // em_tran_mms also matches em_tran above, so db_table_name.em_tran_mms=MY_MMS is stored
        // under em_tran_mms in both htMsgData and htMmsContentsInfo.
        int iMmsContentsInfo  		= key.toLowerCase().indexOf("em_tran_mms");
        iMsgSpam         			= key.toLowerCase().indexOf("msg_spam");
        
        if (iMsgData != -1) {
            // Keys are lowercased, but values are stored as written; resetMakeTableName lowercases
            // the values later.
            htMsgData.put(key.toLowerCase(), value);
        } 
        
        if (iMsgLog  != -1){
            htMsgLog.put(key.toLowerCase(), value);
        } 
        
        if (iMmsContentsInfo != -1) {
            htMmsContentsInfo.put(key.toLowerCase(), value);
        }
        
        if (iMsgSpam != -1){
            htMsgSpam.put(key.toLowerCase(), value);
        } 
    } //--
    
    /**
     * Builds the single table-name row and publishes each name through its setter. putTableName
     * must have staged every key first.
     */
    public static void resetMakeTableName() {
          
        String tMsgData        = "em_tran";
        String tMsgLog         = "em_log";
        String tMmsContentsInfo  = "em_tran_mms";
        String tMsgSpam        = "msg_spam";
        
        String sMsgData        = tMsgData;
        String sMsgLog         = tMsgLog;
        String sMmsContentsInfo  = tMmsContentsInfo;
        String sMsgSpam        = tMsgSpam;
        
        // Lookup is by exact name, but the hash holds every key containing the marker, so only
        // the exact key replaces the default. The same holds for the other three families.
        if (htMsgData.containsKey(tMsgData))
        sMsgData        = (String)htMsgData.get(tMsgData);
        if (htMsgLog.containsKey(tMsgLog))
        sMsgLog         = (String)htMsgLog.get(tMsgLog);
        if (htMmsContentsInfo.containsKey(tMmsContentsInfo))
        sMmsContentsInfo  = (String)htMmsContentsInfo.get(tMmsContentsInfo);
        if (htMsgSpam.containsKey(tMsgSpam))
        sMsgSpam        = (String)htMsgSpam.get(tMsgSpam);
            
        // Example: db_table_name.em_log=My_Log gives my_log, and with no such key the default
        // em_log is used.
        sMsgData        = sMsgData.toLowerCase();
        sMsgLog         = sMsgLog.toLowerCase();
        sMmsContentsInfo  = sMmsContentsInfo.toLowerCase();
        sMsgSpam        = sMsgSpam.toLowerCase();
            
        // Adds exactly one row per call, and configSet recreates the list beforehand, so
        // getTableName(0) is the only valid index afterwards.
        tableName.add(new String[] { sMsgData, sMsgLog, sMmsContentsInfo, sMsgSpam } );
        
        setMsgData(sMsgData);
        setMsgLog(sMsgLog);
        setMmsContentsInfo(sMmsContentsInfo);
        setMsgSpam(sMsgSpam);
        
        // 사용하고 난 후 hash는 clear 한다.
        htMsgData.clear();
        htMsgLog.clear();
        htMmsContentsInfo.clear();
        htMsgSpam.clear();
        
     } //--
    
    /**
     * <pre>
     *  DBConnection HostInfo Generate(IP, Port, ID, PWD)
     */
    public static void putHostInfo(String key, String value) {
     
        // Sorts an sms_ key by substring: ip, port, id or pwd anywhere in the lowercased key picks
        // the hash, and a key that matches several goes into each of them.
        int iIP = 0;
        int iPORT = 0;
        int iID = 0;
        int iPWD = 0;
        
        iIP     = key.toLowerCase().indexOf("ip");
        iPORT   = key.toLowerCase().indexOf("port");
        iID     = key.toLowerCase().indexOf("id");
        iPWD    = key.toLowerCase().indexOf("pwd");
        
        if (iIP != -1)     
            htIP.put(key.toLowerCase(), value);
        if (iPORT != -1)   
            htPORT.put(key.toLowerCase(), value);
        if (iID != -1)   
            htID.put(key.toLowerCase(), value);
        if (iPWD != -1)   
            htPWD.put(key.toLowerCase(), value);
                 
    } //--
    
    /**
     * Rebuilds hostInfo from the staging hashes; the number of entries equals the number of staged
     * ip keys.
     */
    public static void resetMakeHostInfo() {
             
        String tIP      = "sms_ip";
        String tPORT    = "sms_port";
        String tID      = "sms_id";
        String tPWD     = "sms_pwd";
        String sIP      = null;
        String sPORT    = null;
        String sID      = null;
        String sPWD     = "";
        
        // Example: with sms_ip and sms_ip1 the size is 2, so i=0 reads sms_ip, sms_port, sms_id
        // and sms_pwd, and i=1 reads sms_ip1, sms_port1, sms_id1 and sms_pwd1. A missing partner
        // key leaves null in its slot.
        for (int i=0; i < htIP.size() ; i++) {
            
            if (i == 0) {
                sIP   = (String)htIP.get(tIP);
                sPORT = (String)htPORT.get(tPORT);
                sID   = (String)htID.get(tID);
                sPWD  = (String)htPWD.get(tPWD);
            } else {
                sIP   = (String)htIP.get(tIP + i);
                sPORT = (String)htPORT.get(tPORT + i);
                sID   = (String)htID.get(tID + i);
                sPWD  = (String)htPWD.get(tPWD + i);
            } //--
                
            // A fresh array is made for each entry, so the rows never share storage.
            hostInfo.add(new String[] {sIP, sPORT, sID, sPWD});
        }
               
        // 사용하고 난 후 hash는 clear 한다.
        htIP.clear();
        htPORT.clear();
        htID.clear();
        htPWD.clear();
    } //--
    
    /**
     * <pre>
     *  LGU MMS HostInfo Generate(IP, Port, ID, PWD)
     */
    public static void putHostInfoLGUMMS(String key, String value) {
     
        int iIP = 0;
        int iPORT = 0;
        int iID = 0;
        int iPWD = 0;
        
        iIP     = key.toLowerCase().indexOf("ip");
        iPORT   = key.toLowerCase().indexOf("port");
        iID     = key.toLowerCase().indexOf("id");
        iPWD    = key.toLowerCase().indexOf("pwd");
        
        if (iIP != -1)     
        	htIPLGUMMS.put(key.toLowerCase(), value);
        if (iPORT != -1)   
        	htPORTLGUMMS.put(key.toLowerCase(), value);
        if (iID != -1)   
        	htIDLGUMMS.put(key.toLowerCase(), value);
        if (iPWD != -1)   
        	htPWDLGUMMS.put(key.toLowerCase(), value);
                 
    } //--
    
    /**
     * Uses the same numbering scheme as resetMakeHostInfo, applied to the lgu_mms_ keys.
     */
    public static void resetMakeHostInfoLGUMMS() {
             
        String tIP      = "lgu_mms_ip";
        String tPORT    = "lgu_mms_port";
        String tID      = "lgu_mms_id";
        String tPWD     = "lgu_mms_pwd";
        String sIP      = null;
        String sPORT    = null;
        String sID      = null;
        String sPWD     = "";
        
    	for (int i=0; i < htIPLGUMMS.size() ; i++) {
            
            if (i == 0) {
                sIP   	= (String)htIPLGUMMS.get(tIP);
                sPORT 	= (String)htPORTLGUMMS.get(tPORT);
                sID   	= (String)htIDLGUMMS.get(tID);
                sPWD  	= (String)htPWDLGUMMS.get(tPWD);
            } else {
                sIP   	= (String)htIPLGUMMS.get(tIP + i);
                sPORT 	= (String)htPORTLGUMMS.get(tPORT + i);
                sID   	= (String)htIDLGUMMS.get(tID + i);
                sPWD  	= (String)htPWDLGUMMS.get(tPWD + i);
            } //--
                
            hostInfoLGUMMS.add(new String[] {sIP, sPORT, sID, sPWD});
            // Set inside the loop, so the flag is left unchanged when no lgu_mms_ ip key was
            // staged.
            setOnLGUMMS(true);
        }
               
        // 사용하고 난 후 hash는 clear 한다.
        htIPLGUMMS.clear();
        htPORTLGUMMS.clear();
        htIDLGUMMS.clear();
        htPWDLGUMMS.clear();
    } //--
    
    /**
     * Reads the file a second time as plain lines, so db_field and db_index entries keep their
     * file order, which the Properties table does not keep.
     */
    public static void resetDBFiledNIndex(String configFile) throws Exception{
    	
    	LineNumberReader rd = new LineNumberReader(new BufferedReader(new FileReader(new File(configFile)))); // linenumber count for Line Reading.
     		
    	try {
    		
    		String line = null;
    		int iDBField = 0;
    		int iDBIndex = 0;
    		int iDBFieldCount = 0;
    		int iDBIndexCount = 0;
    		
    		while ((line = rd.readLine()) != null) {
    			// only lines starting with db_field / db_index are taken
    			iDBField = line.toLowerCase().indexOf("db_field");
    			// indexOf == 0 means the line must begin with the word, in any case, so indented
    			// lines are skipped. Once dbMaxCount lines of a kind are taken, later ones are
    			// ignored: with the default 10, the eleventh db_field line is dropped.
    			if (iDBField != -1 && iDBField == 0 && iDBFieldCount < DBROConfig.getDBMaxCount())  {
    				
    				putDBFiled(line);
    				iDBFieldCount ++;
    			} //--
    			
    			iDBIndex = line.toLowerCase().indexOf("db_index");
    			if (iDBIndex != -1 && iDBIndex == 0 && iDBIndexCount < DBROConfig.getDBMaxCount()) {
    			
    				putDBIndex(line);
    				iDBIndexCount ++;
    			} //--
    			
    		} //--
    			
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		if (rd != null) {
    			
    			rd.close();
    		} //--
    	}
    }
    
    /**
     * Example: db_field1 = TRAN_PHONE VARCHAR(15) gives {db_field1, TRAN_PHONE, VARCHAR(15)}. The
     * left side is lowercased, the first space-separated word on the right is the name, and the
     * trimmed rest is the type. A line without = adds nothing.
     */
    public static void putDBFiled(String value) {
    	int iDBField = 0;   
    	iDBField = value.toLowerCase().indexOf("db_field");
    	if (iDBField != -1) {
    		String field = null;
    		String type = null;
    		String fieldName = null;
    		
    		// Splits on every =, so any text after a second = does not become part of the type.
    		String Parameter [] = value.split("=");
    		if (Parameter.length > 1) {
    			field = Parameter [0].trim();
    			String keySplit [] = Parameter [1].trim().split(" ");
    			fieldName = keySplit[0];
    			// Cuts by the length of the name instead of taking keySplit[1], so a multi-word
    			// type such as NUMBER NOT NULL stays whole.
    			type = Parameter [1].trim().substring(fieldName.length()).trim();
    			dbFiled.add(new String [] {field.toLowerCase(), fieldName, type});
    			
    		}
    	} //--
    	
    }
    
    /**
     * Returns the list held in the field itself, not a copy.
     */
    public static List getDBFiled() {
    	return dbFiled;
    }
    
    /**
     * Example: db_index1 = IDX_EM_TRAN_1 gives {db_index1, IDX_EM_TRAN_1}; the whole right side,
     * trimmed, becomes the index name.
     */
    public static void putDBIndex(String value) {
    	int iDBIndex = 0;   
    	iDBIndex = value.toLowerCase().indexOf("db_index");
    	if (iDBIndex != -1) {
    		String index = null;
    		String indexName = null;
    		String Parameter [] = value.split("=");
    		if (Parameter.length > 1) {
    			index = Parameter [0].trim();
    			indexName = Parameter [1].trim();
    			dbIndex.add(new String [] {index.toLowerCase(), indexName});
    			
    		}
    	} //--
    	
    }
    
    public static List getDBIndex() {
    	return dbIndex;
    }
    
    /**
     * Each log-level getter returns the raw value, or null when the key is absent; configSet
     * passes all five to the log factory.
     */
    public static String getConsolLogLevel() {
    	return (String) config.get("consol.log_level");
    }
    
    public static String getSystemLogLevel() {
    	
    	return (String) config.get("system.log_level");
    }
    
    public static String getSendLogLevel() {
    	
    	return (String) config.get("send.log_level");
    }
    
    public static String getRecvLogLevel() {
    	
    	return (String) config.get("recv.log_level");
    }
    
    public static String getInfoLogLevel() {
		
		return (String) config.get("info.log_level");
	}
    
    public static String getDbDriver() {
    	return (String) config.get("db_driver");
    }
    
    public static String getDbName() {
    	return (String) config.get("db_name");
    }
    
    public static String getDbPassword() {
    	return (String) config.get("db_password");
    }
    
    /**
     * Properties.load(InputStream) read the file as ISO-8859-1, so turning the string back into
     * those bytes and decoding them as EUC-KR recovers text written in EUC-KR. If EUC-KR is
     * unsupported, the value is returned as read.
     */
    public static String getDbUrl() {
    	String urlstr=(String) config.get("db_url");
    	try{
    		urlstr=new String(urlstr.getBytes("ISO-8859-1"),"euc-kr");
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return urlstr;
    }
    
    public static String getDbUserid() {
    	return (String) config.get("db_userid");
    }
    
    public static String getLogLevel() {
    	return (String) config.get("log_level");
    }
    
    public static String getMover() {
    	return (String) config.get("mover");
    }
    
    public static String getSmsId() {
    	return (String) config.get("sms_id");
    }
    
    public static String getSmsIp() {
    	return (String) config.get("sms_ip");
    }
    
    public static String getSmsPort() {
    	return (String) config.get("sms_port");
    }
    
    public static String getSmsPwd() {
    	return (String) config.get("sms_pwd");
    }
    
    public static String getTranTerm() {
    	return (String) config.get("tran_term");
    }
    
    public static String getPingTerm() {
    	return DBROConfig.pingTerm;
    }
    
    public static void setPingTerm() {
    	// Only a value that passes StringUtil.checkNumber replaces the default 60, and it is
    	// stored trimmed, as a string.
    	if (config.get("ping_term") != null && StringUtil.checkNumber((String) config.get("ping_term"))) {
    		DBROConfig.pingTerm = ((String) config.get("ping_term")).trim();
    	}//--
    }
    
    public static String getRecordLifeTime() {
    	return (String) config.get("record_life_time");
    }
    
    public static Hashtable getConfig() {
        return config;
    }
    
    public static String[] getTableName(int index) {
        return (String[]) tableName.get(index);
    }
    
    public static int getTableNameCount() {
        return tableName.size();
    }
    
    public static String getMsgData() {
        return strMsgData;
    }

    public static void setMsgData(String strMsgData) {
        DBROConfig.strMsgData = strMsgData;
    }

    public static String getMsgLog() {
        return strMsgLog;
    }

    public static void setMsgLog(String strMsgLog) {
        DBROConfig.strMsgLog = strMsgLog;
    }

    public static String getMmsContentsInfo() {
        return strMmsContentsInfo;
    }

    public static void setMmsContentsInfo(String strMmsContentsInfo) {
        DBROConfig.strMmsContentsInfo = strMmsContentsInfo;
    }
    
    public static String getMsgSpam() {
        return strMsgSpam;
    }

    public static void setMsgSpam(String strMsgSpam) {
        DBROConfig.strMsgSpam = strMsgSpam;
    }

    /**
     * Valid indexes run from 0 to getHostInfoCount()-1, and entry 0 holds the unsuffixed sms_
     * keys.
     */
    public static String[] getHostInfo(int index) {
      
        return (String[]) hostInfo.get(index);
    }
    
    public static int getHostInfoCount() {
        return hostInfo.size();
    }
    
    /**
     * Returns only the first LGU MMS entry. With no lgu_mms_ keys the list is empty and get(0)
     * throws IndexOutOfBoundsException, so check isOnLGUMMS first.
     */
    public static String[] getHostInfoLGUMMS() {
        return (String[]) hostInfoLGUMMS.get(0);
    }
    
    /**
     * Returns the JVM working directory, which checkLogSknDir uses as the base for the default log
     * and skn directories.
     */
    public static String getNowDirectory() {
      
        return System.getProperty("user.dir");
    }
    
    public static String getJavaExtDirectory() {
      
        return System.getProperty("java.ext.dirs");
    }
    
    public static void setLogFactory(String logPath, String[] logLevel, String smsId) throws Exception {
        
        logFactory = LogFactoryImpl.getInstance(logPath, logLevel, smsId);
    }

    public static ILogFactory getLogFactory() {
		
		return logFactory;
	}
    
    public static String getLogPath() {
        return logPath;
    }
    
    public static void setLogPath(String logPath) {
        DBROConfig.logPath = logPath;
    }
    
    public static String getSknPath() {
        return sknPath;
    }
    
    public static void setSknPath(String sknPath) {
        DBROConfig.sknPath = sknPath;
    }

    public static String getDBCharSetCode() {
        
        return m_strCharSet;
    }
    
    public static int getLimitFetch() {
    	
    	return DBROConfig.limitFetch;
    }
    
    public static void setLimitFetch() {
    	
    	// Example: db_limit_fetch=20000 is clamped to 10000, 300 is taken as is, and a missing or
    	// non-numeric value keeps 500.
    	if (!StringUtil.isNull((String) config.get("db_limit_fetch")) && StringUtil.checkNumber((String) config.get("db_limit_fetch")) ) {
    		
    		if (Integer.parseInt(((String) config.get("db_limit_fetch")).trim()) <= 10000) {
    			DBROConfig.limitFetch = Integer.parseInt(((String) config.get("db_limit_fetch")).trim());
    		} else {
    			DBROConfig.limitFetch = 10000;
    		}
    	}
    }
    
    public static void setEndedMoveTime() {
    	if (!StringUtil.isNull((String) config.get("move_time")) && StringUtil.checkNumber((String) config.get("move_time"))) {
    		// move_time is given in minutes: 5 gives 300 seconds, while 90 gives 5400, which
    		// exceeds 3600 and is clamped to 3600. An absent or non-numeric value keeps 300.
    		if (Integer.parseInt(((String) config.get("move_time")).trim()) * 60 <= 3600) { // Limit 60 min
    			DBROConfig.endedMoveTime = Integer.parseInt(((String) config.get("move_time")).trim()) * 60;
    		} else {
    			DBROConfig.endedMoveTime = 3600; // Limit 60 min
    		}
    	}
    }
    
    public static int getLimitTranDate() {
    	return limitTranDate;
    }
    
    public static void setLimitTranDate(int limitTime) {
    	DBROConfig.limitTranDate = limitTime;
    }
    
    public static void resetLimitTranDate() {
    	
    	// Replaces the default 3 only when before_time is present and numeric.
    	if (!StringUtil.isNull((String) config.get("before_time")) && StringUtil.checkNumber((String) config.get("before_time")) ) {
    		setLimitTranDate(Integer.parseInt((String) config.get("before_time")));
    	}
    }
        
    public static int getMaxActiveSocket() {
    	return maxActiveSocket;
    }
    
    public static void setMaxActiveSocket(int socketCount) {
    	maxActiveSocket = socketCount;
    }
    
    /**
     * Read and written under the class lock; configSet seeds it from maxActiveSocket.
     */
    public static synchronized int getThreadGroupSenderCount() {
    	return threadGroupSenderCount;
    }
    
    public static synchronized void setThreadGroupSenderCount(int threadGroupCount) {
    	threadGroupSenderCount = threadGroupCount;
    }
    
    public static void resetMaxActiveSocket() {
    	
    	if (!StringUtil.isNull((String) config.get("max_activesocket"))  && StringUtil.checkNumber((String) config.get("max_activesocket"))) {
    		// Example: max_activesocket=30 exceeds maxSocketCount and becomes 20, and 4 stays 4.
    		// An absent or non-numeric value keeps 1.
    		if (Integer.parseInt((String) config.get("max_activesocket")) > maxSocketCount) { // Limit 20
    			setMaxActiveSocket(maxSocketCount);
    		} else {
    			setMaxActiveSocket(Integer.parseInt((String) config.get("max_activesocket")));
    		}
    	}
    }
    
    
    public static String getReleaseVersion() {
        return releaseVersion;
    }
    
    public static String getThreadNameSender() {
        return threadNameS;
    }
    
    public static String getThreadNameReceiver() {
        return threadNameR;
    }
    
    public static String getThreadNameSenderLGUMMS() {
        return threadNameSLGUMMS;
    }
    
    public static String getThreadNameReceiverLGUMMS() {
        return threadNameRLGUMMS;
    }
    
    public static String getThreadNameTableMover() {
        return threadNameT;
    }
    
    public static int getThreadSleepTime() {
        return threadSleepTime;
    }
   
    public static int getDBPingTime() {
        return dbPingTime;
    }
    
    public static void setDBPingTime() {
    	// Applies no upper bound, unlike the fetch and move-time setters; any value that passes
    	// checkNumber is taken.
    	if (config.get("db_ping_term") != null && StringUtil.checkNumber((String) config.get("db_ping_term")) ) {
    		DBROConfig.dbPingTime = Integer.parseInt(((String) config.get("db_ping_term")).trim());
    	}//--
    }
   
    public static int getEndedMoveTime() {
        return endedMoveTime;
    }
    
    /**
     * Returns the same field as getDBCharSetCode.
     */
    public static String getDBCharSet() {
        
        return m_strCharSet;
    }
    
    public static void setLimitStartEnd() {
    	
    	// Both keys must be present and numeric. If either fails, both are cleared to blank, so
    	// the two are always set or unset together.
    	if (config.get("limit_begin") != null && config.get("limit_end") != null) {
    	
    		if (StringUtil.checkNumber((String) config.get("limit_begin")) && StringUtil.checkNumber((String) config.get("limit_end"))) {
    			setLimitStart((String) config.get("limit_begin"));
    			setLimitEnd((String) config.get("limit_end"));
    		} else {
    			setLimitStart("");
    			setLimitEnd("");
    		}
    	} else {
    		setLimitStart("");
			setLimitEnd("");
    	}
    }
    
    public static String getLimitEnd() {
		return limitEnd;
	}

	public static void setLimitEnd(String limitEnd) {
		DBROConfig.limitEnd = limitEnd;
	}

	public static String getLimitStart() {
		return limitStart;
	}

	public static void setLimitStart(String limitStart) {
		DBROConfig.limitStart = limitStart;
	}

	public static boolean isDBOrderOfPriority()    {
    	return isDBOrderOfPriority;
    }
    
    public static boolean isDBOrderBy()    {
    	return isDBOrderBy;
    }
    
    public static void setOnDBOrderOfPriority() {
    	
    	// ON enables priority ordering and also forces isDBOrderBy off, so the two flags are never
    	// both true after configSet.
    	if (config.get("db_orderofpriority") != null && ((String) config.get("db_orderofpriority")).trim().toUpperCase().equals("ON")) {
    		DBROConfig.isDBOrderOfPriority = true;
    		DBROConfig.isDBOrderBy = false;
    	}
    }
    
    public static void setOnDBOrderBy() {
    	
    	// Only OFF, in any case and with surrounding spaces, changes the default; any other value
    	// leaves isDBOrderBy on.
    	if (config.get("db_orderby") != null && ((String) config.get("db_orderby")).trim().toUpperCase().equals("OFF")) {
    		DBROConfig.isDBOrderBy = false;
    	} //--
    }
    
    public static boolean isDBCreateTable() {
    	return isDBCreateTable;
    }
    
    public static void setOnDBCreateTable() {
    	
    	// Only OFF, in any case, turns automatic table creation off; the flag is never turned back
    	// on here.
    	if (config.get("db_create_table") != null && ((String) config.get("db_create_table")).trim().toUpperCase().equals("OFF")) {
    		DBROConfig.isDBCreateTable = false;
    	}//--
    }
    
    public static void setSenderReceiverOn() {
    	 
    	// Both switches default to on. Only the word OFF in any case turns one off, and the value
    	// is not trimmed before the comparison.
    	if (config.get("sender_switch") != null && ((String) config.get("sender_switch")).toUpperCase().equals("OFF")) {
    		setOnSender(false);
    	} //--
    	
    	if (config.get("receiver_switch") != null && ((String) config.get("receiver_switch")).toUpperCase().equals("OFF")) {
    		setOnReceiver(false);
    	} //--
    }
 
    public static boolean isOnReceiver() {
        return isOnReceiver;
    }
    
    public static void setOnReceiver(boolean isOnReceiver) {
    	DBROConfig.isOnReceiver = isOnReceiver;
    }

    public static boolean isOnSender() {
        return isOnSender;
    }
    
    public static synchronized void setOnSender(boolean isOnSender) {
    	DBROConfig.isOnSender = isOnSender;
    }
   
    public static synchronized boolean isRunTableMover() {
        return isRunTableMover;
    }
    
    public static void setRunTableMover(boolean isRunTableMover) {
    	DBROConfig.isRunTableMover = isRunTableMover;
    }
    
    public static boolean isOnLGUMMS() {
        return isOnLGUMMS;
    }
    
    public static synchronized void setOnLGUMMS(boolean isOnLGUMMS) {
    	DBROConfig.isOnLGUMMS = isOnLGUMMS;
    }
    
    public static synchronized void setOnDuplex() {
    	 
    	// Only turns the flag on; it is never set back to false here.
    	if (config.get("duplex_switch") != null && ((String) config.get("duplex_switch")).toUpperCase().equals("ON")) {
    		isOnDuplex = true;
    	} //--
    }
    
    public static synchronized boolean isOnDuplex() {
    	return isOnDuplex;
    } //--
    
    public static boolean isRecordMove() {
        return isRecordMove;
    }
    
    public static boolean isDBNomove() {
    	return isDBNomove;
    }
    
    /**
     * Returns the same flag as isDBNomove.
     */
    public static boolean getDBNomove() {
    	return isDBNomove;
    }
    
    public static boolean isDBNobatch() {
    	return isDBNobatch;
    }
    
    public static boolean getDBNobatch() {
    	return isDBNobatch;
    }
    
    public static boolean isReceiverMulti()   {
    	return receiverMulti;
    }
    
    public static boolean isSign() {
    	return isSign;
    }
    
    public static boolean isCuboneEncryption() {
    	return cuboneEncryption;
    }	
    
    public static void setCuboneEncryption() {
   
    	// Only ON, in any case, enables encryption, and the flag is not turned back off here.
    	if (!StringUtil.isNull((String) config.get("cubone_encryption")) && ((String) config.get("cubone_encryption")).toUpperCase().equals("ON")) {
    		DBROConfig.cuboneEncryption = true;
    	} //--
    }
    
    public static boolean isCuboneUse() {
    	return cuboneEncrypt_use;
    }
    
    public static void setCuboneUse() {
    	
    	// Only Y, in any case, enables use; other values leave the default false.
    	if (!StringUtil.isNull((String) config.get("cubone_use")) && ((String) config.get("cubone_use")).toUpperCase().equals("Y")) {
    		DBROConfig.cuboneEncrypt_use = true;
    	} //--
    }
    
    public static String getCubonePhone()   {
    	return cuboneEncrypt_phone;
    }
   
    public static String getCuboneCallback()  {
    	return cuboneEncrypt_callback;
    }
    
    public static void setCuboneFunctionParam() {
    	
    	// Values are stored trimmed and uppercased; absent keys leave them blank.
    	if (config.get("cubone_phone") != null) {
    		DBROConfig.cuboneEncrypt_phone = ((String) config.get("cubone_phone")).trim().toUpperCase();
    	} //--
    	
    	if (config.get("cubone_callback") != null) {
    		DBROConfig.cuboneEncrypt_callback = ((String) config.get("cubone_callback")).trim().toUpperCase();
    	} //--
    }
    
    public static void setRecordMove() {
    	
    	// Only OFF disables moving records, and the flag is not turned back on here.
    	if (config.get("move_option") != null && ((String) config.get("move_option")).toUpperCase().equals("OFF")) {
    		DBROConfig.isRecordMove = false;
    	}
    }
    
    public static void setDBNomoveDBNobatchOn() {
    	
    	// The setting is inverted: db_nomove=1 makes isDBNomove false, and db_nobatch=1 makes
    	// isDBNobatch false. Any other value keeps both true.
    	if (config.get("db_nomove") != null && ((String) config.get("db_nomove")).trim().toUpperCase().equals("1")) {
    		isDBNomove = false;
    	}
    	
    	if (config.get("db_nobatch") != null && ((String) config.get("db_nobatch")).trim().toUpperCase().equals("1")) {
    		isDBNobatch = false;
    	}
    }
    
    public static void setReceiverMulti() {
    	 
    	// ON switches the receiver to multi mode; anything else keeps single mode.
    	if (config.get("receiver_multi") != null && ((String) config.get("receiver_multi")).trim().toUpperCase().equals("ON")) {
    		receiverMulti = true;
    	} //--
    }
  
    public static void setSign() {
    	// Both branches append to releaseVersion: EUMGP/1.0/AES when dbro_sign is ON, UMGP/1.0
    	// otherwise. The tag is added again on each call.
    	if (!StringUtil.isNull((String) config.get("dbro_sign")) && ((String) config.get("dbro_sign")).toUpperCase().equals("ON")) {
    		isSign = true;
    		releaseVersion += "EUMGP/1.0/AES";
        } else {
        	releaseVersion += "UMGP/1.0";
        }//--
    }
    
    public static void setDBroLogMode() {
    	// Only REAL replaces the default BATCH, and it is stored uppercased.
    	if (config.get("dbro_logmode") != null && ((String) config.get("dbro_logmode")).trim().toUpperCase().equals("REAL")) {
    		DBroLogMode = ((String) config.get("dbro_logmode")).trim().toUpperCase();
        } //--
    }
    
    public static String getDBroLogMode() {
    	return DBroLogMode;
    }
    
    public static void setDBroDuplexId() {
    	// Only MASTER replaces the default SLAVE, and the value is not trimmed before the
    	// comparison.
    	if (config.get("dbro_id") != null && ((String) config.get("dbro_id")).toUpperCase().equals("MASTER")) {
    		DBroDuplexId = ((String) config.get("dbro_id")).toUpperCase();
        } //--
    }

    public static String getDBroDuplexId()   {
    	return DBroDuplexId;
    }
    
    public static int getDBMaxCount() {
        return dbMaxCount;
    }
    
    public static void setDBMaxCount() {
    	// Must run before resetDBFiledNIndex. A value of 0 means no db_field or db_index lines are
    	// kept, because the count check fails at once.
    	if (!StringUtil.isNull((String) config.get("db_max_count")) && StringUtil.checkNumber((String) config.get("db_max_count")) ) {
    		DBROConfig.dbMaxCount = Integer.parseInt(((String) config.get("db_max_count")).trim());
    	}
    }
    
    public static void setDBIndexHint() {
    	// Stored exactly as written, with no trimming or case change.
    	if (!StringUtil.isNull((String) config.get("tran_term_index_hint"))) {
    		dbIndexHint = (String) config.get("tran_term_index_hint");
    	}
    }
    
    public static String getDBIndexHint() {
    	return DBROConfig.dbIndexHint;
    }
 
    public static void setLogTableUnify() throws Exception {
    	
    	// Unlike the one-way setters, this resets to false when the key is absent or not ON, so a
    	// reload can turn it off.
    	if (config.get("logtable_unify") != null && ((String) config.get("logtable_unify")).toUpperCase().equals("ON")) {
    		isLogTableUnify = true;
    	} else {
    		isLogTableUnify = false;
    	}
    }
    
    public static boolean isLogTableUnify() {
    	return isLogTableUnify;
    }
    
    public static void setLogDel() throws Exception {
    	
    	// Resets to false, just like setLogTableUnify, unless logfile_del is ON.
    	if (config.get("logfile_del") != null && ((String) config.get("logfile_del")).toUpperCase().equals("ON")) {
    		isLogFileDel = true;
    	} else {
    		isLogFileDel = false;
    	} //--
    }
    
    public static boolean isLogDel() {
    	return isLogFileDel;
    }
    
    public static void setVersionForm(String versionForm) {
   	 DBROConfig.versionForm = versionForm;
    } //--
   
    public static String getVersionForm() {
   	 return versionForm;
    } //--
    
    public static void setJdkVersion(String jdkVersion) {
   	 DBROConfig.jdkVersion = jdkVersion;
    } //--
   
    public static String getJdkVersion() {
   	 return jdkVersion;
    } //--
    
    public static boolean isDBcase() {
   	 
   	 	return DBROConfig.isdbcase;
    }
    
    public static void setDBcase() {
   	 
   	 // Recomputed on every call; only ON, untrimmed and in any case, sets it.
   	 if (config.get("db_case") != null && ((String) config.get("db_case")).toUpperCase().equals("ON")) {
   		DBROConfig.isdbcase = true;
   	 } else {
   		DBROConfig.isdbcase = false;
   	 }
    }
        
    public static String getIsPhoneA() {
  	 
	 	return DBROConfig.isPhoneA;
    }
   
   public static void setIsPhoneA() {
  	 
  	 // Stores the string ON or blank rather than a boolean, and recomputes it on every call.
  	 if (config.get("hidden_phone") != null && ((String) config.get("hidden_phone")).toUpperCase().equals("ON")) {
  		DBROConfig.isPhoneA = "ON";
  	 } else {
  		DBROConfig.isPhoneA = "";
  	 }
   }
   
   public static String getIsCallbackA() {
	  	 
	 	return DBROConfig.isCallbackA;
   }
  
  public static void setIsCallbackA() {
 	 
 	 if (config.get("hidden_callback") != null && ((String) config.get("hidden_callback")).toUpperCase().equals("ON")) {
 		DBROConfig.isCallbackA = "ON";
 	 } else {
 		DBROConfig.isCallbackA = "";
 	 }
  }
  
  public static boolean getIsDBCursorSensitive() {
	  	 
	 	return DBROConfig.isDBCursorSensitive;
  }
 
 public static void setIsDBCursorSensitive() {
	 
	 // Only N, in any case, turns sensitivity off; any other value, or none, resets it to true.
	 if (config.get("db_cursor_sensitive") != null && ((String) config.get("db_cursor_sensitive")).toUpperCase().equals("N")) {
		DBROConfig.isDBCursorSensitive = false;
	 } else {
		DBROConfig.isDBCursorSensitive = true;
	  }
 }
 
 public static String getLineCode_Upt_Col() {
	  	 
	 	return DBROConfig.lineCode_Upt_Col;
 }

public static void setLineCode_Upt_Col() {
	 if (config.get("linecode_column") != null ) {
		DBROConfig.lineCode_Upt_Col = (String) config.get("linecode_column");
		
		// TRAN_ETC4 in any case is treated like an absent key and cleared to blank; any other
		// column name is kept as written.
		if (DBROConfig.lineCode_Upt_Col.toUpperCase().equals("TRAN_ETC4")) {
			DBROConfig.lineCode_Upt_Col = "";
			
		} //--
	 } else {
		DBROConfig.lineCode_Upt_Col = "";
	  }
}

}
