/*
 * Checks what AppPreferences keeps in storage and which values it keys by the signed-in user.
 * reopen() clears the private static singleton by reflection, so the next getInstance() builds a
 * fresh object from stored values, as a restart would. Before each test the user id in
 * UserInfoConfig is set to 1001 and the instance reopened. Some tests then change that id on a
 * live instance, showing that per-user values are looked up under the current id at each call.
 */
package com.gj.basemodule.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /** Drops the singleton, as a new process would, so the next getInstance() reads the store. */
    private static AppPreferences reopen() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AppPreferences.getInstance();
    }

    @Before
    public void signIn() throws Exception {
        UserInfoConfig.getInstance().id = "1001";
        // Reopening after the id is set means each test's instance is built with user 1001 already
        // in place.
        reopen();
    }

    @Test
    public void keepsTheLoginFlagAndPerUserValuesAcrossANewInstance() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        assertFalse(prefs.logged);
        prefs.setLogged(true);
        // A negative status is stored to tell it apart from the 0 that another user reads below.
        prefs.setVideoSpeedDatingStatus(-1);
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so this round trip fails
        // unless the value is stored as a long.
        prefs.setMaxDynamicId(5_000_000_000L);

        prefs = reopen();
        assertTrue(prefs.logged);
        assertEquals(-1, prefs.getVideoSpeedDatingStatus());
        assertEquals(5_000_000_000L, prefs.getMaxDynamicId());

        UserInfoConfig.getInstance().id = "2002";
        // The same instance read under id 2002 gives 0: the status is kept per user and is 0 for a
        // user who has none.
        assertEquals(0, prefs.getVideoSpeedDatingStatus());
    }

    @Test
    public void aClearedBanNoticeShowsAgain() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.addBanNotice("10002");
        assertTrue(prefs.hasShownBanNotice("10002"));
        prefs.clearBanNotice("10002");
        assertFalse(prefs.hasShownBanNotice("10002"));
    }

    @Test
    public void switchesTheApiDomainFromAToBAndBack() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(Consts.APP_DOMAIN_A, prefs.targetIP);

        // switchDomain() is static and yields the other domain, B here because A is current; the
        // reopen shows the setter stored it.
        prefs.setTargetIP(AppPreferences.switchDomain());
        prefs = reopen();
        assertEquals(Consts.APP_DOMAIN_B, prefs.targetIP);

        prefs.setTargetIP(AppPreferences.switchDomain());
        assertEquals(Consts.APP_DOMAIN_A, reopen().targetIP);
    }

    @Test
    public void onceADayMarkersAnswerTrueOnlyTheFirstTimeInADay() {
        AppPreferences prefs = AppPreferences.getInstance();
        // The first call of the day answers true and records the day, so a second call the same
        // day answers false.
        assertTrue(prefs.checkAndRecordFirstMessage());
        assertFalse(prefs.checkAndRecordFirstMessage());

        assertTrue(prefs.tryShowQa());
        assertFalse(prefs.tryShowQa());

        assertFalse(prefs.isSameDayAs("signIn_"));
        prefs.recordTime("signIn_");
        assertTrue(prefs.isSameDayAs("signIn_"));

        // Another user has had none of them today.
        UserInfoConfig.getInstance().id = "2002";
        assertTrue(prefs.checkAndRecordFirstMessage());
        assertTrue(prefs.tryShowQa());
        // The sign-in time was recorded for user 1001 only, so under 2002 there is no same-day
        // record.
        assertFalse(prefs.isSameDayAs("signIn_"));
    }
}
