/*
 * Runs the agent as a watchdog loop that never returns. The slot arrays are sized once from the
 * settings before the loop, so changing sender or receiver counts needs a restart. Each pass
 * checks every slot and starts a new thread only where the old one is missing or dead. A failed
 * start is logged, and the remaining starts of that pass wait for the next pass after the sleep.
 */
package com.sk;

import com.sk.common.DBROConfig;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Starts the agent: loads the settings given as the first argument (DBRO.conf in the working
 * folder by default), loads the DB driver, starts the threads that the settings ask for and,
 * every getThreadSleepTime() seconds, starts again any of them that has ended.
 */
public class DBROMain {

	public static void main(String[] args) throws Exception {
		// With no argument the settings file is looked up in the folder from getNowDirectory().
		String configFile = args.length > 0 ? args[0] : DBROConfig.getNowDirectory() + File.separator + "DBRO.conf";
		DBROConfig.configSet(configFile);
		Logger infoLogger = DBROConfig.getLogFactory().getBioLogger();
		infoLogger.info(DBROConfig.getReleaseVersion() + " Start [" + configFile + "]");

		// Registers the JDBC driver before any worker runs; a bad class name throws out of main,
		// since this line is outside the retry loop.
		Class.forName(DBROConfig.getDbDriver());

		ThreadGroup senderGroup = new ThreadGroup(DBROConfig.getThreadNameSender());
		ThreadGroup receiverGroup = new ThreadGroup(DBROConfig.getThreadNameReceiver());
		ThreadGroup tableMoverGroup = new ThreadGroup(DBROConfig.getThreadNameTableMover());
		ThreadGroup senderLGUMMSGroup = new ThreadGroup(DBROConfig.getThreadNameSenderLGUMMS());
		ThreadGroup receiverLGUMMSGroup = new ThreadGroup(DBROConfig.getThreadNameReceiverLGUMMS());

		Thread sendData = null;
		// When the sender is off this array is empty, and that also keeps DBROSendData from ever
		// starting.
		Thread[] senders = new Thread[DBROConfig.isOnSender() ? DBROConfig.getMaxActiveSocket() : 0];
		// Receivers: none when off, one per host entry when multi is set, else one; two hosts with
		// multi gives two slots.
		Thread[] receivers = new Thread[!DBROConfig.isOnReceiver() ? 0 : DBROConfig.isReceiverMulti() ? DBROConfig.getHostInfoCount() : 1];
		Thread tableMover = null;
		Thread senderLGUMMS = null;
		Thread receiverLGUMMS = null;

		while (true) {
			try {
				// A null slot counts as ended, so the first pass starts every thread.
				if (isEnded(tableMover)) {
					tableMover = start(new DBROTableMover(tableMoverGroup, DBROConfig.getThreadNameTableMover()), infoLogger);
				}
				if (senders.length > 0 && isEnded(sendData)) {
					sendData = start(new DBROSendData(), infoLogger);
				}
				for (int i = 0; i < senders.length; i++) {
					if (isEnded(senders[i])) {
						// i is both the name suffix and the thread number; StringUtil.getHostIndex
						// maps such a number to host i modulo getHostInfoCount(), so 3 with two
						// hosts gives entry 1.
						senders[i] = start(new DBROSender(senderGroup, DBROConfig.getThreadNameSender() + i, i), infoLogger);
					}
				}
				for (int i = 0; i < receivers.length; i++) {
					if (isEnded(receivers[i])) {
						receivers[i] = start(new DBROReceiver(receiverGroup, DBROConfig.getThreadNameReceiver() + i, i), infoLogger);
					}
				}
				if (DBROConfig.isOnLGUMMS()) {
					if (isEnded(senderLGUMMS)) {
						senderLGUMMS = start(new DBROSenderLGUMMS(senderLGUMMSGroup, DBROConfig.getThreadNameSenderLGUMMS(), 0), infoLogger);
					}
					if (isEnded(receiverLGUMMS)) {
						receiverLGUMMS = start(new DBROReceiverLGUMMS(receiverLGUMMSGroup, DBROConfig.getThreadNameReceiverLGUMMS(), 0), infoLogger);
					}
				}
			} catch (Exception e) {
				// The slots of this pass that did not start are still ended, so the next pass
				// tries them again.
				infoLogger.error("Thread start failed, trying again... " + e.getMessage(), e);
			}
			// The 1000L keeps the product in long arithmetic.
			Thread.sleep(1000L * DBROConfig.getThreadSleepTime());
		}
	}

	private static boolean isEnded(Thread thread) {
		return thread == null || !thread.isAlive();
	}

	/**
	 * The thread is logged by name before it starts, and the same object is returned so the caller
	 * can keep it in its slot.
	 */
	private static Thread start(Thread thread, Logger infoLogger) {
		infoLogger.info("[" + thread.getName() + "] Start");
		thread.start();
		return thread;
	}
}
