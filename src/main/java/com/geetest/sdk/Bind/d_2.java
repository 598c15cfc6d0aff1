package com.geetest.sdk.Bind;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.geetest.sdk.e_2;
import com.geetest.sdk.f0;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 这段代码是一个用于收集陀螺仪数据的类。其中，采用单例的数据结构保证每次获取的数据都是同一个地址
 * 获取的数据并不是原始数据，是通过算法处理后的角度
 */
public class d_2 implements SensorEventListener {
    private static final String b = d_2.class.getSimpleName();

    /**
     * Created lazily with double-checked locking, so every caller shares one instance and the
     * static list c.
     */
    private static d_2 d;
    //记录陀螺仪数据的List
    private static final List<Object> c = new ArrayList<>();
    //陀螺仪管理
    private SensorManager e;
    //陀螺仪数据点的时间戳
    private long f;
    //采样次数
    private int i;
    //定义陀螺仪数组
    private final float g[] = new float[3];
    // 判断设备是否有陀螺仪
    private boolean h = false;

    //通过单例模式获取陀螺仪实例
    public static d_2 a(Context context) {
        if (d == null) {
            synchronized (e_2.class) {
                if (d == null) {
                    d = new d_2(context);
                }
            }
        }
        return d;
    }

    public d_2(Context context) {
        //日志
        f0.a(b, "new GT3AroundMsg" + d_2.this.hashCode());

        // 获取陀螺仪
        // 初始化传感器管理器
        e = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取列表
        List<Sensor> allSensors = e.getSensorList(Sensor.TYPE_ALL);
        //遍历传感器列表
        for (int i = 0; i < allSensors.size(); i++) {
            //判断是否有陀螺仪
            if (allSensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                // Set when any listed sensor is a gyroscope; every start, stop and data method
                // checks this flag first.
                h = true;
            }

        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        //判断传感器类型是否为陀螺仪
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // 初始时间戳
            if (f == 0) {
                // The first event only records a timestamp, because an interval needs two events.
                f = event.timestamp;
                return;
            }
            //陀螺仪灵敏度过滤
            if (event.values[2] > 0.15 || event.values[2] < -0.15) {
                // Only events whose z rate exceeds 0.15 rad/s either way are integrated and
                // counted. The timestamp is still updated below, so the next interval starts from
                // the skipped event.
                try {
                    //时间戳变化
                    float timestampChanged = (event.timestamp - f) * (1.0f / 1000000000.0f);
                    //values[0], values[1], values[2] 是各轴方向上的角速度
                    g[0] += event.values[0] * timestampChanged;
                    g[1] += event.values[1] * timestampChanged;
                    g[2] += event.values[2] * timestampChanged;
                    //将弧度转换为角度
                    float xData = (float) Math.toDegrees(g[0]);
                    float yData = (float) Math.toDegrees(g[1]);
                    float zData = (float) Math.toDegrees(g[2]);
                    //定义列表 角度x，y，z，时间戳
                    List<Object> rotationList = new ArrayList<>();
                    //清空列表
                    rotationList.clear();
                    //添加当前数据到集合
                    rotationList.add(new BigDecimal(xData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    rotationList.add(new BigDecimal(yData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    rotationList.add(new BigDecimal(zData).setScale(0, BigDecimal.ROUND_HALF_UP));
                    // Angles are rounded half-up to whole degrees and the interval to whole
                    // milliseconds. Each entry is stored as text such as "[12, -3, 45, 20]".
                    rotationList.add(new BigDecimal(timestampChanged * 1000).setScale(0, BigDecimal.ROUND_HALF_UP));
                    c.add(rotationList.toString());
                    //采样次数增加
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                    //采样次数增加
                    i++;
                }
            }

            //当采样次数大于48并且有陀螺仪时
            if (i > 48 && h) {
                //结束陀螺仪监听
                e.unregisterListener(this);
            }
            //记录时间戳
            f = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //开始监听陀螺仪
    public void b() {
        // The sample count and the last timestamp are reset; accumulated angles carry over from
        // earlier runs.
        i = 0;
        f = 0;
        //判断是否有陀螺仪
        if (h) {
            Sensor gyroscope = e.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                //这一步就是注册陀螺仪监听
                e.registerListener(d_2.this, gyroscope, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Returns null without a gyroscope. An empty list gets one all-zero entry, which stays in c
     * until e() clears it.
     */
    public String c() {
        if (!h) {
            return null;
        }
        //如果为空时，填充一条空数据
        if (c.size() == 0) {
            c.add(0, d());
            return c.toString();
        }
        //有数据时 返回数据字符串
        return c.toString();
    }

    //结束陀螺仪监听
    public void e() {
        // Clears the shared list even when no gyroscope exists.
        c.clear();
        if (h) {
            f0.a(b, "endSensor GT3AroundMsg" + d_2.this.hashCode());
            e.unregisterListener(this);
        }
    }

    //构造空值数据结构 设置数据全为0- 返回数据
    private String d() {
        List<Object> rotationList = new ArrayList<>();
        rotationList.clear();
        rotationList.add(0);
        rotationList.add(0);
        rotationList.add(0);
        rotationList.add(0);
        return rotationList.toString();
    }
}
