/*
 * Writes a log4j properties file under logPath through Log4jMaker, configures log4j from it, then
 * holds the three loggers named com.send, com.recv and com.err. One instance is built lazily by
 * getInstance and shared; callers reach the loggers through the ILogFactory getters, and the
 * setters swap them for everyone.
 */
package com.sk.dbrolog;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * 파일별로 로깅레벨이 설정된 로거를 리턴한다.
 * 
 *
 */
public class LogFactoryImpl implements ILogFactory {
	
	//싱글톤 구현
	public static LogFactoryImpl instance = null;
	
	//각 파일별로 별도의 로거객체를 생성한다
	private Logger jesusLogger = null;
	private Logger maryLogger = null;
	private Logger bioLogger = null;
	
	
	
	
	

	/**
	 * 
	 * 로깅팩토리 초기화...
	 * @param logPath 로그파일이 저장될 위치 string
	 * @param logLevel 로깅레벨 string
	 * @param smsId smsid string
	 * @throws Exception
	 */
	private LogFactoryImpl(String logPath, String [] logLevel, String smsId) throws Exception {
	

		//log4j.properties 파일을 만들고, 이 파일로 로거를 설정한다
		// log4j 설정파일을 생성한다.
		new Log4jMaker().makeFile(logPath, logLevel, smsId);
		// log4j 구성파일은 logPath 아래에 생성된다
		String resource = logPath + File.separator + "log4j.properties";
		// Must run after makeFile has written the file, so that the loggers fetched below get the
		// levels and appenders it declares.
		PropertyConfigurator.configure(resource);

	

		//파일용로거를 생성한다
		jesusLogger = LogManager.getLogger("com.send");
		// These names match the logger entries Log4jMaker writes: com.send uses logLevel[2] with
		// SEND, com.recv uses logLevel[3] with RECV, and com.err uses logLevel[4] with ERR, whose
		// file is the _INFO_LOG.log one.
		maryLogger = LogManager.getLogger("com.recv");
		bioLogger = LogManager.getLogger("com.err");

	}
	
	
	/**
	 * 
	 * 싱글톤 패턴에 의해 하나의 로거팩토리객체만 생성한다.
	 * @param logPath 로그파일의 위치 string
	 * @param logLevel 로깅레벨 string
	 * @param smsId smsid string
	 * @return 로거팩토리 객체
	 * @throws Exception
	 */
	public static LogFactoryImpl getInstance(String logPath, String [] logLevel, String smsId) throws Exception{
		// The arguments count only when the instance is first built; later calls return it
		// unchanged whatever they pass. If the constructor throws, instance stays null and the
		// next call tries again.
		if (instance == null) {
			synchronized (LogFactoryImpl.class) {			
				if (instance == null) {
					instance = new LogFactoryImpl(logPath ,logLevel, smsId);			
				}
			}
		}
		return instance;
	}


	/**
	 * 로거를 리턴한다 예외로그전용
	 */
	public Logger getBioLogger() {
		return bioLogger;
	}

	/**
	 * Replaces the logger held by the single shared factory, so every caller of getBioLogger sees
	 * the new one.
	 */
	public void setBioLogger(Logger bioLogger) {
		this.bioLogger = bioLogger;
	}

	/**
	 * 로거를 리턴한다 send전용
	 */
	public Logger getJesusLogger() {
		return jesusLogger;
	}

	public void setJesusLogger(Logger jesusLogger) {
		this.jesusLogger = jesusLogger;
	}

	/**
	 * 로거를 리턴한다 recv전용
	 */
	public Logger getMaryLogger() {
		return maryLogger;
	}

	public void setMaryLogger(Logger maryLogger) {
		this.maryLogger = maryLogger;
	}

	//test
	public static void main(String[] args) throws Exception {
		
		// Five entries are needed because Log4jMaker reads indexes 0 to 4 (console, system, send,
		// recv, err); a shorter array fails there.
		String [] logLevel = new String[5];
		logLevel[0] = "DEBUG";	  
		logLevel[1] = "DEBUG";	  
		logLevel[2] = "DEBUG";	  
		logLevel[3] = "DEBUG";	  
		logLevel[4] = "DEBUG";	  


		
		ILogFactory lf = LogFactoryImpl.getInstance("d:\\", logLevel, "i-heart");
		Logger sendLogger = lf.getJesusLogger();
		Logger recvLogger = lf.getMaryLogger();
		Logger infoLogger = lf.getBioLogger();
		
		
		// Log4j loggers are additive by default, so each message here also reaches the root CONSOL
		// and SYSTEM appenders; with every level DEBUG, all five calls are written.
		sendLogger.fatal("testttttttttttttt sendFatal",null);
		sendLogger.error("testttttttttttttt sendError",null);
		sendLogger.warn("testttttttttttttt sendWarn",null);
		sendLogger.info("testttttttttttttt sendInfo",null);
		sendLogger.debug("testttttttttttttt sendDebug",null);
		
		
		recvLogger.fatal("testttttttttttttt recvFatal",null);
		recvLogger.error("testttttttttttttt recvError",null);
		recvLogger.warn("testttttttttttttt recvWarn",null);
		recvLogger.info("testttttttttttttt recvInfo",null);
		recvLogger.debug("testttttttttttttt recvDebug",null);
		
		infoLogger.fatal("testttttttttttttt errorFatal",null);
		infoLogger.error("testttttttttttttt errorError",null);
		infoLogger.warn("testttttttttttttt errorWarn",null);
		infoLogger.info("testttttttttttttt errorInfo",null);
		infoLogger.debug("testttttttttttttt errorDebug",null);
		
		
		
		sendLogger.fatal("testttttttttttttt sendFatal");
		sendLogger.error("testttttttttttttt sendError");
		sendLogger.warn("testttttttttttttt sendWarn");
		sendLogger.info("testttttttttttttt sendInfo");
		sendLogger.debug("testttttttttttttt sendDebug");
		
		recvLogger.fatal("testttttttttttttt recvFatal");
		recvLogger.error("testttttttttttttt recvError");
		recvLogger.warn("testttttttttttttt recvWarn");
		recvLogger.info("testttttttttttttt recvInfo");
		recvLogger.debug("testttttttttttttt recvDebug");
		
		infoLogger.fatal("testttttttttttttt errorFatal");
		infoLogger.error("testttttttttttttt errorError");
		infoLogger.warn("testttttttttttttt errorWarn");
		infoLogger.info("testttttttttttttt errorInfo");
		infoLogger.debug("testttttttttttttt errorDebug");
		
		// test1 calls test2, which throws, so the debug call logs the message together with the
		// stack trace.
		try{
		test1();
		}catch (Exception e) {
			 sendLogger.debug("이거 익셉션인데.........",e);
		     
		}
		
	}
	
	public static void test1() throws Exception{
		test2();
		
	}
	
	public static void test2() throws Exception{
		throw new Exception("아~~~~~~~익셉션이다...............");
	}

}
