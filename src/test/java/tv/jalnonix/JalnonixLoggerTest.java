/*
 * Checks JalnonixLogger's level filter and logcat output through Robolectric's ShadowLog, and that
 * the static id setters show up in logInfo.
 */
package tv.jalnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JalnonixLoggerTest {

    /**
     * The log level is static, so it is reset after each test to keep later tests at the default
     * INFO.
     */
    @After
    public void defaultLevel() {
        JalnonixLogger.setLogLevel(JalnonixLogger.LOG_LEVEL_INFO);
    }

    /**
     * Fails unless exactly one line was logged under the tag, then returns that line.
     */
    private static ShadowLog.LogItem only(String tag) {
        assertEquals(1, ShadowLog.getLogsForTag(tag).size());
        return ShadowLog.getLogsForTag(tag).get(0);
    }

    @Test
    public void linesAtOrAboveTheLevelReachLogcatWithTheIdsInLogInfo() {
        // Creating the instance makes each line also go to the service client, not only to logcat.
        JalnonixLogger.getInstance(RuntimeEnvironment.getApplication());

        // At the default INFO level, a debug line is dropped before either output.
        JalnonixLogger.ZLog_Debug("quiet", "not at the default level");
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());

        JalnonixLogger.setLogLevel(JalnonixLogger.LOG_LEVEL_DEBUG);
        JalnonixLogger.ZLog_Debug("debug-tag", "a debug line");
        JalnonixLogger.ZLog_Info("info-tag", "an info line");
        JalnonixLogger.ZLog_Error("error-tag", "an error line");
        // Each ZLog method maps to its logcat priority: debug to DEBUG, info to INFO and error to
        // ERROR.
        assertEquals(Log.DEBUG, only("debug-tag").type);
        assertEquals("a debug line", only("debug-tag").msg);
        assertEquals(Log.INFO, only("info-tag").type);
        assertEquals("an info line", only("info-tag").msg);
        assertEquals(Log.ERROR, only("error-tag").type);
        assertEquals("an error line", only("error-tag").msg);

        JalnonixLogger.setUserId("user-1");
        JalnonixLogger.setExternalId("external-1");
        JalnonixLogger.setUserName("viewer");
        JalnonixLogger.setTargetId("target-1");
        JalnonixLogger.setChannelId("channel-1");
        // version comes from JalnonixUtils, not from a setter.
        HashMap<String, Object> info = JalnonixLogger.logInfo();
        assertEquals("user-1", info.get("userId"));
        assertEquals("external-1", info.get("externalId"));
        assertEquals("viewer", info.get("userName"));
        assertEquals("target-1", info.get("targetId"));
        assertEquals("channel-1", info.get("channelId"));
        assertEquals(JalnonixUtils.getJalnonixVersion(), info.get("version"));
    }
}
