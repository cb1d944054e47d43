package com.sk.file;

import com.sk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The report keys that the LGU MMS line sends again: the report thread puts them, and
 * DBROSenderLGUMMS takes them one at a time.
 */
public class TranPrCheck {

	private static TranPrCheck instance = new TranPrCheck();

	private List tranPrList = new ArrayList();

	public static TranPrCheck getInstance() {
		return instance;
	}

	public synchronized void putTranPr(String key) {
		tranPrList.add(key);
	}

	public synchronized int tranPrSize() {
		return tranPrList.size();
	}

	/**
	 * Takes the oldest key and returns its tran_pr: the digits of the last "_" part of
	 * tran_id_tran_pr.
	 */
	public synchronized String getTranPr() {
		String key = (String) tranPrList.remove(0);
		return StringUtil.getIsNumber(key.substring(key.lastIndexOf('_') + 1));
	}
}
