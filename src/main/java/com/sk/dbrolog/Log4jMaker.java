package com.sk.dbrolog;

import com.sk.file.FileUtil;

import java.io.File;

/**
 * 
 * log4j 설정파일을 생성한다.
 *
 */
public class Log4jMaker {

	public Log4jMaker() {
	}

	/**
	   * 로그 설정정보 파일을 만든다.
	 * 
	 * @param logPath 로그파일 저정위치 string
	 * @param logLevel 로깅레벨 string
	 * @param smsId smsId string  
	 * @throws Exception  
	 */
	public void makeFile(String logPath, String[] logLevel, String smsId)
	throws Exception {

		//log 파일 이름을 만든다. 
		String [] logFileName = new String[4]; 
		// Only leading whitespace of smsId is removed by trim, since every name ends in ".log". A
		// null smsId gives names such as "null_SYSTEM.log".
		logFileName[0] = (smsId + "_SYSTEM.log").trim();
		logFileName[1] = (smsId + "_SEND_LOG.log").trim();
		logFileName[2] = (smsId + "_RECV_LOG.log").trim();
		logFileName[3] = (smsId + "_INFO_LOG.log").trim();
		
		
		String fullLogFileName_0 = "";     //System Log
		String fullLogFileName_1 = "";     //Send 로그	
		String fullLogFileName_2 = "";     //Recv 로그
		String fullLogFileName_3 = "";     //Info 로그
			
		
		// logLevel needs at least five entries, or indexing throws ArrayIndexOutOfBoundsException.
		// Each entry must be non-null because it is upper-cased below. Index 0 is the console
		// threshold, 1 the SYSTEM file threshold, and 2 to 4 the levels of the com.send, com.recv
		// and com.err loggers.
		String LOG_LEVEL_0   = logLevel[0];     //Console Log
		String LOG_LEVEL_1   = logLevel[1];     //System Log
		String LOG_LEVEL_2   = logLevel[2];     //Send 로그
		String LOG_LEVEL_3   = logLevel[3];     //Recv 로그
		String LOG_LEVEL_4   = logLevel[4];     //Err 로그
		
		//***********************************************************************************************           
		//File Log
		//***********************************************************************************************        		
		FileUtil.isDir(true, logPath) ;
		
		
		//System Log
		fullLogFileName_0 = logPath + File.separator + logFileName[0];     
		// Backslash is an escape character in a properties file, so paths are written with forward
		// slashes. For example, logPath "d:\bundle" with smsId "i-heart" on Windows becomes
		// "d:/bundle/i-heart_SYSTEM.log".
		fullLogFileName_0 = fullLogFileName_0.replace('\\','/') ;
		
		
		//Send 로그
		fullLogFileName_1 = logPath + File.separator + logFileName[1];     
		fullLogFileName_1 = fullLogFileName_1.replace('\\','/') ;

		
		//Recv 로그
		fullLogFileName_2 = logPath + File.separator + logFileName[2];     
		fullLogFileName_2 = fullLogFileName_2.replace('\\','/') ;
		
		
		//Info 로그
		fullLogFileName_3 = logPath + File.separator + logFileName[3];     
		fullLogFileName_3 = fullLogFileName_3.replace('\\','/') ;

		

		//***********************************************************************************************           
		//Log4j 설정 내용 만들기
		//***********************************************************************************************        
		
		// System log 
		StringBuffer log4jFile = new  StringBuffer();

		log4jFile.append("log4j.debug=false\n" );
		log4jFile.append("#log4j.disable=INFO\n" );	// 이 로거와 해당 로거의 하위브렌치에 대해 지정된 레벨 이하의 로깅 on/off		
		// The root logger passes everything from DEBUG up. The CONSOL and SYSTEM Threshold values
		// decide what each appender actually writes.
		log4jFile.append("log4j.rootLogger=DEBUG, CONSOL, SYSTEM\n" );
		log4jFile.append("\n" );	// enter
		log4jFile.append("\n" );	// enter
		
		
		//Console Log
		log4jFile.append("# FILE에 로그 쓰기, 지정한 크기를 넘어서면 파일을 교체 \n" );		
		log4jFile.append("log4j.appender.CONSOL=org.apache.log4j.ConsoleAppender\n" );	
		
		//로그메세지들이 전혀 버퍼되지 않는 것을 의미하며 대부분의 상황에 적당하다.
		log4jFile.append("\n" );	// enter
		log4jFile.append("# 로그메세지들이 전혀 버퍼되지 않는 것을 의미하며 대부분의 상황에 적당하다.\n" );		
		log4jFile.append("log4j.appender.CONSOL.ImmediateFlush=true\n" );    
		log4jFile.append("\n" );	// enter
		log4jFile.append("# 이 appender 는 여기 명시된 priority 와 같거나 높은 메세지만 로깅한다\n" );
		log4jFile.append("log4j.appender.CONSOL.Threshold=" + LOG_LEVEL_0 + "\n" );
		log4jFile.append("\n" );	// enter

		// Layout 형식 : TTCCLayout, HTMLLayout,  XMLLayout, PatternLayout, SimpleLayout ( and DynamicLayout) 
		// details		
		// TTCCLayout - 가장 기본적인 출력 서식으로서, 이 출력 서식으로 5개의 필드가 출력이 된다. Time, Thread, Category, Nested Diagnostic Contexts 그리고 Log message
		// HTMLLayout - Appender가 네트워크 상의 시스템일 경우 유용하게 사용될 수 있는 형식으로 테이블 형태로 출력이 된다.
		// XMLLayout - HTMLLayout 과 동일하며 단지 XML 형식으로 출력이 된다.
		// PatternLayout - C의 printf 함수처럼 서식 지정자들을 이용해서 서식을 정의할 수 있다
		// SimpleLayout - 단순 priority - log message 순으로서 WARN - Log message 이런 식으로 로그 출력 형태를 갖춘다.
		log4jFile.append("# Layout 형식 : TTCCLayout, HTMLLayout,  XMLLayout, PatternLayout, SimpleLayout\n" );        
		log4jFile.append("# PatternLayout, SimpleLayout - 자바의 Throwable 에러들과 예외를 무시한다\n" );
		log4jFile.append("log4j.appender.CONSOL.layout=org.apache.log4j.PatternLayout\n" );
		 		
		log4jFile.append("\n" );	// enter
		
		// Layout PatternLayout 에서 사용할수있는 conversion pattern 옵션들
		//  %l - 소스코드의 위치정보를 출력한다. %C. %M(%F:%L) 의 축약형이다 
		//  %d{ISO8601} - ISO8601 서식으로 현재 시간과 날짜 출력. 에러나 경고를 출력하는데 있어서 그 시간이 중요할 경우 사용하는 서식. 예를들어 2001-08-30 08:39:25,031 같은 서식으로 출력된다.
		//  %p - Priority 를 출력한다.
		//  %r - 어플리케이션이 시작하고 나서 출력되기까지 걸린 시간(milliseconds)
		//  %c - Category 명을 출력한다. %c{2} 처럼 쓸 경우 카테고리의 오른쪽부터 2개만을 출력한다.
		//  %t - 현재 로깅이 발생되는 곳이 위치한 Thread 명을 출력한다.
		//   %x - NDC가 적용되었을 경우 현재 Thread 에 연관된 NDC를 출력한다.
		//  %C - Class 이름을 출력한다. 성능이 느리다.
		//   %M - 로깅이 발생된 곳의 메소드 이름을 출력한다
		//   %F - 로깅이 발생되는 곳의 파일 이름을 출력한다.
		//    %L - 로깅이 발생되는 곳의 코드 라인 수를 출력한다.
		//   %m - 로깅을 하는 곳에서 로깅으로 남기는 message를 출력한다.
		//   %n - 플랫폼이 지원하는 방식의 개행 문자 출력한다. 리눅스 \n , 윈도우 \r\n
		//   %%	- % 기호 자체를 출력한다.
		log4jFile.append("# %l - 소스코드의 위치정보를 출력한다. %C. %M(%F:%L) 의 축약형이다\n" );
		// The [%l] location field is added only when the level is DEBUG, compared
		// case-insensitively. Finding the caller location is costly, so other levels leave it out.
		if(LOG_LEVEL_0.toUpperCase().equals("DEBUG")){
			log4jFile.append("log4j.appender.CONSOL.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n\n" );
		}else{
			log4jFile.append("log4j.appender.CONSOL.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n\n" );
		}
		log4jFile.append("\n" );	// enter
		log4jFile.append("\n" );	// enter
		
		
		
		//System Log
		
		log4jFile.append("log4j.appender.SYSTEM=org.apache.log4j.DailyRollingFileAppender\n" );	
		log4jFile.append("log4j.appender.SYSTEM.File=" + fullLogFileName_0 + "\n" );
		log4jFile.append("\n" );	// enter
		log4jFile.append("# 매일 자정에 로그파일을 교체하며 기존파일은 xx.log_20040712\n" );	
		log4jFile.append("# DatePattern 에 아래 와같이 쓰면 로그파일이 매일 자정(12시)에 바뀐다.\n" );	
		// Each rolled file gets "_" plus the yyyyMMdd date appended to its file name.
		log4jFile.append("log4j.appender.SYSTEM.DatePattern='_'yyyyMMdd\n" );
		log4jFile.append("log4j.appender.SYSTEM.Threshold=" + LOG_LEVEL_1 + "\n" );
		log4jFile.append("log4j.appender.SYSTEM.layout=org.apache.log4j.PatternLayout\n" );		
		
		if(LOG_LEVEL_1.toUpperCase().equals("DEBUG")){
			log4jFile.append("log4j.appender.SYSTEM.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n\n" );
		}else{
			log4jFile.append("log4j.appender.SYSTEM.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n\n" );
		}

		log4jFile.append("\n" );	// enter
		log4jFile.append("\n" );	// enter
		
		
		log4jFile.append("#Send Thread\n");
		// These logger names must match the names LogFactoryImpl requests from LogManager.
		// Additivity keeps its default, so these messages also reach the root CONSOL and SYSTEM
		// appenders, filtered by their thresholds.
		log4jFile.append("log4j.logger.com.send=" + LOG_LEVEL_2 + ", SEND\n" );	
		log4jFile.append("\n" );
		
		log4jFile.append("#Recv Thread\n");
		log4jFile.append("log4j.logger.com.recv=" + LOG_LEVEL_3 + ", RECV\n" );
		log4jFile.append("\n" );
		
		
		log4jFile.append("#Err Thread\n");
		log4jFile.append("log4j.logger.com.err=" + LOG_LEVEL_4 + ", ERR\n" );
		log4jFile.append("\n" );
		log4jFile.append("\n" );
		
				
		log4jFile.append("log4j.appender.SEND=org.apache.log4j.DailyRollingFileAppender\n" );	
		log4jFile.append("log4j.appender.SEND.File=" + fullLogFileName_1 + "\n" );
		log4jFile.append("log4j.appender.SEND.DatePattern='_'yyyyMMdd\n" );
		// The threshold is DEBUG, so only the level of com.send decides what lands in this file.
		log4jFile.append("log4j.appender.SEND.Threshold=DEBUG\n" );
		log4jFile.append("log4j.appender.SEND.layout=org.apache.log4j.PatternLayout\n" );		
		// The pattern follows LOG_LEVEL_2, the logger level, not this appender's fixed DEBUG
		// threshold.
		if(LOG_LEVEL_2.toUpperCase().equals("DEBUG")){
			log4jFile.append("log4j.appender.SEND.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n\n" );
		}else{
			log4jFile.append("log4j.appender.SEND.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n\n" );
		}
	
		log4jFile.append("\n" );
		
		
		log4jFile.append("log4j.appender.RECV=org.apache.log4j.DailyRollingFileAppender\n" );	
		log4jFile.append("log4j.appender.RECV.File=" + fullLogFileName_2 + "\n" );
		log4jFile.append("log4j.appender.RECV.DatePattern='_'yyyyMMdd\n" );
		log4jFile.append("log4j.appender.RECV.Threshold=DEBUG\n" );	
		log4jFile.append("log4j.appender.RECV.layout=org.apache.log4j.PatternLayout\n" );
		
		if(LOG_LEVEL_3.toUpperCase().equals("DEBUG")){
			log4jFile.append("log4j.appender.RECV.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n\n" );
		}else{
			log4jFile.append("log4j.appender.RECV.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n\n" );
		}
		
		log4jFile.append("\n" );
		
		log4jFile.append("log4j.appender.ERR=org.apache.log4j.DailyRollingFileAppender\n" );	
		// The ERR appender writes to the _INFO_LOG.log file built at index 3.
		log4jFile.append("log4j.appender.ERR.File=" + fullLogFileName_3 + "\n" );
		log4jFile.append("log4j.appender.ERR.DatePattern='_'yyyyMMdd\n" );
		log4jFile.append("log4j.appender.ERR.Threshold=DEBUG\n" );
		log4jFile.append("log4j.appender.ERR.layout=org.apache.log4j.PatternLayout\n" );
		if(LOG_LEVEL_4.toUpperCase().equals("DEBUG")){
			log4jFile.append("log4j.appender.ERR.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p][%l] %m%n\n" );
		}else{
			log4jFile.append("log4j.appender.ERR.layout.ConversionPattern=[%d{yyyy-MM-dd HH:mm:ss}][%-5p] %m%n\n" );
		}	
		
		
		//***********************************************************************************************           
		//파일생성
		//***********************************************************************************************        
		//고정파일명 생성
		String result = log4jFile.toString();
		// The file name is fixed, and LogFactoryImpl builds the same path to load it, so both must
		// change together. The whole configuration is written in one call after all the content is
		// assembled.
		String fullFileName = logPath + File.separator + "log4j.properties";
		FileUtil.makeFile(result, fullFileName);
				
	
	}


	  //test
	public static void main(String[] args) throws Exception {
		String [] logLevel;

		logLevel = new String[5];
		logLevel[0] = "DEBUG";	  
		logLevel[1] = "DEBUG";	  
		logLevel[2] = "DEBUG";	  
		logLevel[3] = "DEBUG";	  
		logLevel[4] = "DEBUG";	  


		new Log4jMaker().makeFile("d:\\bundle", logLevel, "i-heart");

	}

}
