/*
 * Writes log lines to logcat and, once an instance exists, to the log service client, behind a
 * level filter that all callers share. The ZLog methods all go through log, which drops lines
 * below logLevel, writes logcat at the matching priority and then calls send only if getInstance
 * has run. send builds each event from a fresh logInfo map, so the ids set through the static
 * setters travel with every line. All of this state is static, so a setter or level change affects
 * every later line in the process.
 */
package tv.jalnonix;

import android.content.Context;
import android.util.Log;

import com.bradedor.logger.JalnonixLoggerClient;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Logs to logcat and, once getInstance has made the logger, to the log service: each line at or
 * above the log level goes to both, the service getting it as one JSON object with the level, tag,
 * message and the logInfo values.
 */
public class JalnonixLogger {

    public static final int LOG_LEVEL_DEBUG = 0;
    public static final int LOG_LEVEL_INFO = 1;
    public static final int LOG_LEVEL_ERROR = 2;

    private static final String[] LEVEL_NAMES = {"debug", "info", "error"};

    private static JalnonixLogger instance;
    /**
     * Lines whose level is lower than this are dropped; with the default INFO (1), a debug line
     * (0) is neither written to logcat nor sent.
     */
    private static int logLevel = LOG_LEVEL_INFO;

    private static String userId;
    private static String externalId;
    private static String userName;
    private static String targetId;
    private static String channelId;

    private final JalnonixLoggerClient client = new JalnonixLoggerClient();
    private final Gson gson = new Gson();

    private JalnonixLogger() {
    }

    public static synchronized JalnonixLogger getInstance(Context context) {
        if (instance == null) {
            instance = new JalnonixLogger();
        }
        return instance;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setExternalId(String value) {
        externalId = value;
    }

    public static void setUserName(String value) {
        userName = value;
    }

    public static void setTargetId(String value) {
        targetId = value;
    }

    public static void setChannelId(String value) {
        channelId = value;
    }

    /**
     * Returns a new map on each call, so send can add level, tag and message without touching the
     * stored ids; an id that was never set appears as a null value.
     */
    public static HashMap<String, Object> logInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("userId", userId);
        info.put("externalId", externalId);
        info.put("userName", userName);
        info.put("targetId", targetId);
        info.put("channelId", channelId);
        info.put("version", JalnonixUtils.getJalnonixVersion());
        return info;
    }

    public static void ZLog_Debug(String tag, String message) {
        log(LOG_LEVEL_DEBUG, tag, message);
    }

    public static void ZLog_Info(String tag, String message) {
        log(LOG_LEVEL_INFO, tag, message);
    }

    public static void ZLog_Error(String tag, String message) {
        log(LOG_LEVEL_ERROR, tag, message);
    }

    private static void log(int level, String tag, String message) {
        if (level < logLevel) {
            return;
        }
        if (level == LOG_LEVEL_ERROR) {
            Log.e(tag, message);
        } else if (level == LOG_LEVEL_INFO) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
        if (instance != null) {
            instance.send(level, tag, message);
        }
    }

    private void send(int level, String tag, String message) {
        HashMap<String, Object> event = logInfo();
        // The level indexes LEVEL_NAMES, so it must be 0, 1 or 2, which are the only values the
        // three ZLog methods pass.
        event.put("level", LEVEL_NAMES[level]);
        event.put("tag", tag);
        event.put("message", message);
        try {
            client.write(gson.toJson(event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
