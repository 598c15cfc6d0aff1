/*
 * Records gyroscope movement for later reporting. Each reading's angular speed is multiplied by
 * the time since the previous event and added to running per-axis angles. Every reading whose z
 * rate exceeds 0.15 in magnitude is stored as text in a static list. getInstance shares one
 * instance. start() registers the listener at UI rate, and the listener unregisters itself after
 * more than 48 samples. getSamples returns the list as one string, and stop() clears it.
 * getSamples must therefore be called before stop, or the samples are lost.
 */
package com.geetest.sdk.Bind;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.geetest.sdk.e;
import com.geetest.sdk.f0;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 这段代码是一个用于收集陀螺仪数据的类。其中，采用单例的数据结构保证每次获取的数据都是同一个地址
 * 获取的数据并不是原始数据，是通过算法处理后的角度
 */
public class GyroscopeSampler implements SensorEventListener {
    private static final String TAG = GyroscopeSampler.class.getSimpleName();

    /**
     * Created lazily with double-checked locking, so every caller shares one instance and the
     * static list samples.
     */
    private static GyroscopeSampler instance;
    //记录陀螺仪数据的List
    private static final List<Object> samples = new ArrayList<>();
    //陀螺仪管理
    private SensorManager sensorManager;
    //陀螺仪数据点的时间戳
    private long lastTimestamp;
    //采样次数
    private int sampleCount;
    //定义陀螺仪数组
    private final float angles[] = new float[3];
    // 判断设备是否有陀螺仪
    private boolean hasGyroscope = false;

    //通过单例模式获取陀螺仪实例
    public static GyroscopeSampler getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance
        // whatever context they pass. The lock is taken on the class e.
        if (instance == null) {
            synchronized (e.class) {
                if (instance == null) {
                    instance = new GyroscopeSampler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Scans the full sensor list to set hasGyroscope. Even instances created directly with new
     * share the static samples list.
     */
    public GyroscopeSampler(Context context) {
        //日志
        f0.a(TAG, "new GT3AroundMsg" + GyroscopeSampler.this.hashCode());

        // 获取陀螺仪
        // 初始化传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取列表
        List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        //遍历传感器列表
        for (int i = 0; i < allSensors.size(); i++) {
            //判断是否有陀螺仪
            if (allSensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                hasGyroscope = true;
            }

        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        //判断传感器类型是否为陀螺仪
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // 初始时间戳
            if (lastTimestamp == 0) {
                // The first event only records its timestamp, because a time step needs two
                // events.
                lastTimestamp = event.timestamp;
                return;
            }
            //陀螺仪灵敏度过滤
            if (event.values[2] > 0.15 || event.values[2] < -0.15) {
                try {
                    //时间戳变化
                    float timestampChanged = (event.timestamp - lastTimestamp) * (1.0f / 1000000000.0f);
                    //values[0], values[1], values[2] 是各轴方向上的角速度
                    angles[0] += event.values[0] * timestampChanged;
                    angles[1] += event.values[1] * timestampChanged;
                    angles[2] += event.values[2] * timestampChanged;
                    //将弧度转换为角度
                    float xData = (float) Math.toDegrees(angles[0]);
                    float yData = (float) Math.toDegrees(angles[1]);
                    float zData = (float) Math.toDegrees(angles[2]);
                    //定义列表 角度x，y，z，时间戳
                    List<Object> rotationList = new ArrayList<>();
                    //清空列表
                    rotationList.clear();
                    //添加当前数据到集合
                    rotationList.add(new BigDecimal(xData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    rotationList.add(new BigDecimal(yData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    rotationList.add(new BigDecimal(zData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    rotationList.add(new BigDecimal(timestampChanged * 1000).setScale(0, BigDecimal.ROUND_HALF_UP));
                    // The list's string form is stored, so getSamples produces nested brackets
                    // such as "[[12, -3, 45, 20]]".
                    samples.add(rotationList.toString());
                    //采样次数增加
                    sampleCount++;
                } catch (Exception e) {
                    // Failed samples still count toward the stop limit.
                    e.printStackTrace();
                    //采样次数增加
                    sampleCount++;
                }
            }

            //当采样次数大于48并且有陀螺仪时
            if (sampleCount > 48 && hasGyroscope) {
                //结束陀螺仪监听
                sensorManager.unregisterListener(this);
            }
            //记录时间戳
            lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //开始监听陀螺仪
    public void start() {
        // The sample count and the last timestamp are reset; accumulated angles carry over from
        // earlier runs.
        sampleCount = 0;
        lastTimestamp = 0;
        //判断是否有陀螺仪
        if (hasGyroscope) {
            // Nothing is registered when the device has no gyroscope or when no default gyroscope
            // is returned.
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                //这一步就是注册陀螺仪监听
                sensorManager.registerListener(GyroscopeSampler.this, gyroscope, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Returns null without a gyroscope. An empty list gets one all-zero entry, which stays in samples
     * until stop() clears it.
     */
    public String getSamples() {
        if (!hasGyroscope) {
            return null;
        }
        //如果为空时，填充一条空数据
        if (samples.size() == 0) {
            samples.add(0, emptySample());
            // With no samples the result is "[[0, 0, 0, 0]]".
            return samples.toString();
        }
        //有数据时 返回数据字符串
        return samples.toString();
    }

    //结束陀螺仪监听
    public void stop() {
        // Clears the shared list first. The angles and sampleCount are left as they are until the
        // next start().
        samples.clear();
        if (hasGyroscope) {
            f0.a(TAG, "endSensor GT3AroundMsg" + GyroscopeSampler.this.hashCode());
            sensorManager.unregisterListener(this);
        }
    }

    //构造空值数据结构 设置数据全为0- 返回数据
    private String emptySample() {
        // Builds "[0, 0, 0, 0]", the same four-value shape as a real sample.
        List<Object> rotationList = new ArrayList<>();
        rotationList.clear();
        rotationList.add(0);
        rotationList.add(0);
        rotationList.add(0);
        rotationList.add(0);
        return rotationList.toString();
    }
}
