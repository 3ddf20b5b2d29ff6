/*
 * Wraps android.util.Log so each call is filtered by one level that is fixed when the class loads,
 * and adds helpers for timing, dumping intents and masking text before it is logged. The level
 * methods compare the static sLevel with their own priority and forward to the platform logger.
 * start and end share sStartTime, so end reports the milliseconds since the last start or end.
 * dump renders an Intent and its extras, and safeForLog masks a string through encrypt.
 */
package com.samsung.accessory.saproviders.samessage.debug;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;

import java.util.Arrays;

/**
 * Android <code>Log</code> wrapper class.
 */
public final class Log {

    private static final String TAG = "GM/Log";
	private static final boolean TSP = true;
	
	/**
	 * Priority constant for the println method; use Log.v.
	 */
	private static final int VERBOSE = 0;
	/**
	 * Priority constant for the println method; use Log.d.
	 */
	private static final int DEBUG = 1;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	private static final int INFO = 2;
	/**
	 * Priority constant for the println method; use Log.w.
	 */
	private static final int WARN = 3;
	/**
	 * Priority constant for the println method; use Log.e.
	 */
	private static final int ERROR = 4;

	private static final boolean PRINT_CLASS_NAME_ON_CS = false;

	private static int sLevel;
	private static double sStartTime = 0;
	private static final String FQCN = Log.class.getName();

	private final static String LINE_SEP = System.getProperty("line.separator");
	private final static int LINE_SEP_LEN = LINE_SEP.length();
	private static final boolean ENABLE_FULL_STACK_INFO = false;

    private static final boolean ENABLE_STACK_INFO = false;
    private static final boolean ENABLE_TIME_INFO = false;
    private static final boolean PRINT_THREAD_ID = false;
    private static double sTimeBefore = 0;
    
	private static final String STARTER = "[start]    ";
	private static final String ENDER = "[end]      ";
    
    static {
    	// Engineering builds log every level; other builds start at DEBUG, so both v overloads
    	// print nothing there.
    	sLevel = SAAccessoryConfig.isEngBuild() ?
    			VERBOSE : /* For debugging */
    				DEBUG; /* Default */ 
    }

    /**
	 * Verbose message print
	 * 
	 * @param tag
	 *            tag name to print
	 * @param msg
	 *            message to print
	 * */
	public static void v(String tag, String msg) {
		if (sLevel <= VERBOSE) {
			android.util.Log.v(tag, MakeMsg(msg, FQCN, true, false));
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (sLevel <= VERBOSE) {
			android.util.Log.v(tag, msg, tr);
		}
	}

	/**
	 * Messages at this level are written through android.util.Log.i, so they appear at info
	 * priority in logcat.
	 */
	public static void d(String tag, String msg) {
		if (sLevel <= DEBUG) {
			android.util.Log.i(tag, MakeMsg(msg, FQCN, true, false));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sLevel <= DEBUG) {
			android.util.Log.i(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (sLevel <= INFO) {
			android.util.Log.i(tag, MakeMsg(msg, FQCN, true, false));
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (sLevel <= INFO) {
			android.util.Log.i(tag, msg, tr);
		}
	}
	
	public static void w(String tag, String msg) {
		if (sLevel <= WARN) {
			android.util.Log.w(tag, MakeMsg(msg, FQCN, true, false));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sLevel <= WARN) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (sLevel <= ERROR) {
			android.util.Log.e(tag, MakeMsg(msg, FQCN, true, false));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sLevel <= ERROR) {
			android.util.Log.e(tag, msg, tr);
		}
	}

	/**
	 * Resets the shared start time before logging, so a following end measures from this call.
	 */
	public static void start(String tag, String msg) {
		setStartTime();
		i(tag, STARTER + MakeMsg(msg, FQCN, true, false));
	}
	
	public static void end(String tag, String msg) {		
		i(tag, ENDER + MakeMsg(usedTime(msg), FQCN, true, false));
	}
	
	/**
	 * Only turns a null message into an empty string; the other arguments do not change the
	 * result.
	 */
	private static String MakeMsg(String msg, String fqcn, boolean bFindFqcnLast,
			boolean bSkip1StCs) {
		if (msg == null) {
			msg = "";	
		}
		return msg;
	}
	
	/**
	 * Returns the text from the last '.' before the last '(' up to idxEnd. For "x.Foo.bar(" and
	 * idxEnd 9 it returns ".bar". With no '(' it returns an empty string, and a missing '.' makes
	 * substring throw, which is logged and also yields an empty string.
	 */
	private static String getCsStr(final String st, final int idxEnd) {		
		int idxBgn = st.lastIndexOf((int) '(', idxEnd);

		if (idxBgn == -1) {
			return "";
		} else {
			String ret = "";
			idxBgn = st.lastIndexOf((int) '.', idxBgn);

			try {
				ret = st.substring(idxBgn, idxEnd);	
			} catch (IndexOutOfBoundsException e) {
				e(TAG, "IndexOutOfBoundsException", e);
			}
			
			return ret;
		}		
	}
	
	private static void setStartTime() {
		sStartTime = System.nanoTime();
	}
	
	/**
	 * Without an earlier start the clock is set now, so the first reading is zero. Nanoseconds are
	 * divided by a million, so 5,000,000 ns appears as 5.0. The stored time then moves to now, so
	 * the next call measures only the following interval.
	 */
	private static String usedTime(final String msg) {			
		double t1 = System.nanoTime();
		if (sStartTime == 0) {
			setStartTime();
			t1 = sStartTime;
		}
		
		final double ustime = (t1 - sStartTime) / 1000000;
		sStartTime = t1;
		return msg + " consume time = " + ustime;
	}
	
	/**
	 * Get the thread information (thread name) where this method was called.
	 * 
	 * @return String type thread information
	 */
	private static String getCurrentThreadInfo() {
		return "[" + Thread.currentThread().getName() + "]";
	}

	public static String dump(Intent intent) {
        if (intent == null) {
            return "(null intent)";
        } else {
            return intent + " " + dump(intent.getExtras());
        }
    }

    private static String dump(Bundle b) {
        if (b == null) {
            return "(null extra)";
        } else if (b.isEmpty()) {
            return "(empty extra)";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            // Every entry is followed by " | ", including the last, so a single extra a=1 prints
            // as {a:1 | }.
            for (String key : b.keySet()) {
                Object v = b.get(key);
                String text;
                if (v == null) {
                    text = "null";
                } else if (v instanceof Object[]) {
                    text = Arrays.toString((Object[])v);
                } else {
                    text = v.toString();
                }
                sb.append(key).append(":").append(text);
                sb.append(" | ");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public static String safeForLog(String text) {
        StringBuilder sb = new StringBuilder();
        Log.encrypt(text, sb);
        return sb.toString();
    }

    /**
     * Appends _length_ and then the text with every third character, starting at index 0, replaced
     * by '#' for an ASCII digit or '-' otherwise. So "12345" becomes _5_#23#5 and null becomes
     * _N_.
     */
    public static void encrypt(String text, StringBuilder sb) {
        if (text == null) {
            sb.append("_N_");
            return;
        }
        int len = text.length();
        sb.append('_').append(len).append('_');
        for (int i = 0; i < len; ++i) {
            if (i % 3 == 0) {
                char ch = text.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    sb.append('#');
                } else {
                    sb.append('-');
                }
            } else {
                sb.append(text.charAt(i));
            }
        }
    }    
}
