/*
 * Tests two pieces of the captcha binding: CaptchaRequest reading a register reply, and
 * GyroscopeSampler turning gyroscope rates into summed angles. The sampler tests feed SensorEvents
 * to onSensorChanged directly, so they work even after stop has removed the listener, and read
 * rows from getSamples as x, y and z degrees plus milliseconds.
 */
package com.geetest.sdk.Bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GeetestBindTest {

    @Test
    public void readsARegisterReplyAtTopLevelAndUnderData() throws Exception {
        CaptchaRequest top = new CaptchaRequest("app", "key", "zh");
        JSONObject reply = new JSONObject("{\"success\":1,\"challenge\":\"c1\",\"gt\":\"g1\"}");
        // The reply is returned as given when success, challenge and gt are found at top level;
        // under a data object they are read the same way.
        assertEquals(reply, top.parseRegisterReply(reply));
        assertTrue(top.isSuccess());
        assertEquals("c1", top.getChallenge());
        assertEquals("g1", top.getGt());

        CaptchaRequest nested = new CaptchaRequest("app", "key", "zh");
        JSONObject wrapped = new JSONObject("{\"data\":{\"success\":0,\"challenge\":\"c2\",\"gt\":\"g2\"}}");
        assertEquals(wrapped, nested.parseRegisterReply(wrapped));
        assertFalse(nested.isSuccess());
        assertEquals("c2", nested.getChallenge());
        assertEquals("g2", nested.getGt());

        // An empty reply, or one lacking gt, gives null.
        assertNull(nested.parseRegisterReply(new JSONObject()));
        assertNull(nested.parseRegisterReply(new JSONObject("{\"success\":1,\"challenge\":\"c3\"}")));
    }

    @Test
    public void turnsGyroscopeRatesIntoAngles() {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);

        GyroscopeSampler sampler = new GyroscopeSampler(context);
        // A stop before any start is accepted, and start then registers the sampler with the
        // sensor manager.
        sampler.stop();
        sampler.start();
        assertTrue(shadowOf(sensorManager).hasListener(sampler));
        // With no rows yet, getSamples reports one all-zero row.
        assertEquals("[[0, 0, 0, 0]]", sampler.getSamples());
        sampler.stop();

        sampler.onSensorChanged(event(gyroscope, 1_000_000_000L, 0f, 0f, 1f));
        // Half a second at pi rad/s about z and 0.5 rad/s about x: 90 and 14 degrees.
        sampler.onSensorChanged(event(gyroscope, 1_500_000_000L, 0.5f, 0f, (float) Math.PI));
        // A z rate within 0.15 rad/s is not counted.
        sampler.onSensorChanged(event(gyroscope, 2_000_000_000L, 5f, 5f, 0.1f));
        // This row spans 0.25 s from the skipped event, not 0.75 s from the last counted one, so a
        // skipped event still moves the start time; z adds -45 degrees to the running 90, giving
        // 45, and x keeps its 14.
        sampler.onSensorChanged(event(gyroscope, 2_250_000_000L, 0f, 0f, (float) -Math.PI));
        assertEquals("[[14, 0, 90, 500], [14, 0, 45, 250]]", sampler.getSamples());

        sampler.stop();
        assertFalse(shadowOf(sensorManager).hasListener(sampler));
    }

    @Test
    public void aRestartBeginsANewIntervalAndLongUptimesKeepWholeIntervals() {
        Context context = ApplicationProvider.getApplicationContext();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        GyroscopeSampler sampler = new GyroscopeSampler(context);
        sampler.stop();

        // About two and a half hours after boot.
        long up = (1L << 43) + (1L << 19) - 1000;
        sampler.onSensorChanged(event(gyroscope, up, 0f, 0f, 1f));
        sampler.onSensorChanged(event(gyroscope, up + 20_000_000L, 0f, 0f, 1f));
        // 1 rad/s for 20 ms is 0.02 rad, about 1.1 degrees, shown as 1.
        assertEquals("[[0, 0, 1, 20]]", sampler.getSamples());

        sampler.stop();
        sampler.start();
        // A minute later the first event only starts the new interval.
        sampler.onSensorChanged(event(gyroscope, up + 60_000_000_000L, 0f, 0f, 1f));
        sampler.onSensorChanged(event(gyroscope, up + 60_020_000_000L, 0f, 0f, 1f));
        // Only the new row is shown, but z keeps its total: 0.04 rad, about 2.3 degrees, shown as
        // 2.
        assertEquals("[[0, 0, 2, 20]]", sampler.getSamples());
        sampler.stop();
    }

    private static SensorEvent event(Sensor sensor, long timestamp, float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(sensor)
                .setTimestamp(timestamp)
                .setValues(new float[] {x, y, z})
                .build();
    }
}
