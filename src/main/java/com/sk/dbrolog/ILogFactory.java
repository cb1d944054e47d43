package com.sk.dbrolog;

import org.apache.log4j.Logger;

/**
 * 
 * 각 파일별로 로그레벨설정된 로거를 리턴한다.
 * 
 *
 */
public abstract interface ILogFactory {


	
	/**
	 * Send 로거를 리턴한다.
	 */
	public abstract Logger getJesusLogger();

	/**
	 * Recv 로거를 리턴한다.
	 */
	public abstract Logger getMaryLogger();
	
	/**
	 * Err 로거를 리턴한다.
	 */
	public abstract Logger getBioLogger();
	
	
	
	
	
}
