/*
 * Appends timestamped log lines to five text files under external storage, one file per channel
 * (crash, service, TCP, player, all). Static getters lazily build one logger per channel. Each
 * logger is an inner subclass of a shared base that opens its FileWriter on the first write and
 * keeps it open. Every write takes a per-logger lock, is prefixed with a timestamp and level, and
 * is flushed at once. release() closes every writer created so far, and a later write reopens its
 * file in append mode, so earlier lines are kept.
 */
package com.garneno.ihangjia.utils.log;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class FileLogger {
	/**
	 * Paths are relative: the base logger prefixes the external storage directory, and all five
	 * files sit in one folder that is created on the first write.
	 */
	static final String FILE_LOG_ALL_PATH = "/kuaidi/log_all.txt";
	static final String FILE_LOG_PLAYER_PATH = "/kuaidi/log_play.txt";
	static final String FILE_LOG_SERVICE_PATH = "/kuaidi/log_service.txt";
	static final String FILE_LOG_TCP_PATH = "/kuaidi/log_tcp.txt";
	static final String FILE_LOG_CRASH_PATH = "/kuaidi/log_crash.txt";

	private static FileLogger mFileLogger = null;

	private static FileLoggerCrash mFileLoggerCrash = null;
	private static FileLoggerService mFileLoggerService = null;
	private static FileLoggerTcp mFileLoggerTcp = null;
	private static FileLoggerPlayer mFileLoggerPlayer = null;
	private static FileLoggerAll mFileLoggerAll = null;

	/**
	 * The outer instance is needed only because the logger classes are non-static inner classes,
	 * so constructing one requires an enclosing FileLogger.
	 */
	private static synchronized FileLogger getInstance() {
		if (mFileLogger == null) {
			mFileLogger = new FileLogger();
		}
		return mFileLogger;
	}

	public static synchronized FileLoggerCrash getFileLoggerCrash() {
		if (mFileLoggerCrash == null) {
			// getInstance().new is the inner-class creation syntax; the class-level lock of this
			// static synchronized getter keeps two threads from building two crash loggers.
			mFileLoggerCrash = getInstance().new FileLoggerCrash(
					FILE_LOG_CRASH_PATH);
		}
		return mFileLoggerCrash;
	}

	public static synchronized FileLoggerService getFileLoggerService() {
		if (mFileLoggerService == null) {
			mFileLoggerService = getInstance().new FileLoggerService(
					FILE_LOG_SERVICE_PATH);
		}
		return mFileLoggerService;
	}

	public static synchronized FileLoggerTcp getFileLoggerTcp() {
		if (mFileLoggerTcp == null) {
			mFileLoggerTcp = getInstance().new FileLoggerTcp(FILE_LOG_TCP_PATH);
		}
		return mFileLoggerTcp;
	}

	public static synchronized FileLoggerPlayer getFileLoggerPlayer() {
		if (mFileLoggerPlayer == null) {
			mFileLoggerPlayer = getInstance().new FileLoggerPlayer(
					FILE_LOG_PLAYER_PATH);
		}
		return mFileLoggerPlayer;
	}

	public static synchronized FileLoggerAll getFileLoggerAll() {
		if (mFileLoggerAll == null) {
			mFileLoggerAll = getInstance().new FileLoggerAll(FILE_LOG_ALL_PATH);
		}
		return mFileLoggerAll;
	}

	/**
	 * Closes each channel that has been created, but the logger objects stay cached, so later
	 * calls to d or e reopen their files.
	 */
	public static void release() {
		if (mFileLoggerAll != null) {
			mFileLoggerAll.release();
		}
		if (mFileLoggerPlayer != null) {
			mFileLoggerPlayer.release();
		}
		if (mFileLoggerService != null) {
			mFileLoggerService.release();
		}
		if (mFileLoggerTcp != null) {
			mFileLoggerTcp.release();
		}
		if (mFileLoggerCrash != null) {
			mFileLoggerCrash.release();
		}
	}

	/**
	 * The constant's name is written into each line as its level, DEBUG or ERROR.
	 */
	private enum LogFilter {
		DEBUG, ERROR
	}

	private class BaseFileLogger {
		/**
		 * Per-logger lock that guards the writer and the cal and time fields, so lines from
		 * concurrent threads don't interleave and timestamps aren't mixed.
		 */
		private Object sLock = new Object();
		private Time time;
		private String filePath;

		private Calendar cal;
		private File file;
		private FileWriter fw;

		public BaseFileLogger(String path) {
			filePath = Environment.getExternalStorageDirectory() + path;
			time = new Time();
		}

		public void d(String log) {
			log(log, LogFilter.DEBUG);
		}

		public void e(String log) {
			log(log, LogFilter.ERROR);
		}

		private void log(String log, LogFilter f) {
			synchronized (sLock) {
				try {
					// The writer is opened lazily and reused; mkdirs creates the folder when it is
					// missing, and append mode keeps lines from earlier runs.
					if (fw == null) {
						file = new File(filePath);
						file.getParentFile().mkdirs();
						fw = new FileWriter(file, true);
					}
					// A fresh Calendar is taken for each line because the timestamp reads the date
					// from cal, while the hour, minute and second come from time.
					cal = Calendar.getInstance();
					fw.write(getYYYYMMDDHHMMSS() + " " + f + " " + log + "\n");
					fw.flush();
				} catch (IOException e) {
					// Write failures are only printed; the caller never sees them and the line is
					// dropped.
					e.printStackTrace();
				}
			}
		}

		public void release() {
			synchronized (sLock) {
				try {
					if (fw != null) {
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Clearing the writer even when close fails lets the next log call open a new one.
				fw = null;
			}
		}

		/**
		 * Builds year-month-day hour:minute:second. Calendar months start at zero, hence month +
		 * 1, and the month is the only field left unpadded: month index 2 with day 5 gives 3-05,
		 * and hour 9 gives 09.
		 */
		private String getYYYYMMDDHHMMSS() {
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			time.setToNow();
			int hours = time.hour;
			int minute = time.minute;
			int second = time.second;
			StringBuffer sb = new StringBuffer();
			sb.append(year + "").append("-").append((month + 1) + "")
					.append("-")
					.append(day < 10 ? "0" + day : day + "")
					.append(" ")
					.append(hours < 10 ? "0" + hours : hours + "")
					.append(":")
					.append(minute < 10 ? "0" + minute : minute + "")
					.append(":")
					.append((second < 10 ? "0" + second : second + ""));
			return sb.toString();
		}
	}

	/**
	 * The channel subclasses add nothing to the base; the distinct types let callers hold a
	 * specific channel, each with its own file and lock.
	 */
	public class FileLoggerCrash extends BaseFileLogger {
		public FileLoggerCrash(String path) {
			super(path);
		}
	}

	public class FileLoggerService extends BaseFileLogger {
		private FileLoggerService(String path) {
			super(path);
		}
	}

	public class FileLoggerTcp extends BaseFileLogger {
		private FileLoggerTcp(String path) {
			super(path);
		}
	}

	public class FileLoggerPlayer extends BaseFileLogger {
		private FileLoggerPlayer(String path) {
			super(path);
		}
	}

	public class FileLoggerAll extends BaseFileLogger {
		private FileLoggerAll(String path) {
			super(path);
		}
	}

}
