/*
 * Counts steps in a static counter and saves it as a string under the "stepDetector" config key
 * after every sensor event. onCreate registers one shared listener for both the step-detector and
 * linear-acceleration sensors at the fastest rate, and onDestroy unregisters it. onBind returns
 * null, so the service can only be started, not bound.
 */
package com.melrenia.wearheart.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

public class StepDetectorService extends Service{
    private static final String TAG ="StepDetectorService";
    //步行数
    public static int stepCount=0;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    private class StepSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // A step-detector event reports 1.0 for each detected step. The acceleration branch
            // counts a step only when the x-axis value is exactly 1.0.
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                float steps = event.values[0];
                if (steps == 1) {
                    stepCount++;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                float step = event.values[0];
                if (step == 1) {
                    stepCount++;
                }
            }

            // Runs for every event, including acceleration events that added no step, so the
            // config is written at the sensor's fastest rate.
            SharedPrefsHelper.putConfigString(getApplicationContext(),"stepDetector",stepCount+"");
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

    }

    private void registerSensor(int sensorType){
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor mStepCounterSensor = sensorManager.getDefaultSensor(sensorType);
        //所有传感器共用一个监听器，销毁时才能全部注销
        if (sensorListener == null) {
            sensorListener = new StepSensorListener();
        }
        sensorManager.registerListener(sensorListener, mStepCounterSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * TYPE_STEP_DETECTOR requires API level 19, which is what the KITKAT target annotation refers
     * to.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(){
        super.onCreate();

        registerSensor(Sensor.TYPE_STEP_DETECTOR);
        registerSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if(sensorListener !=null){
            sensorManager.unregisterListener(sensorListener);
            // Clearing the listener makes a second call to onDestroy skip the unregister.
            sensorListener=null;
        }

        LogUtils.log(TAG+"====", "运动步数的服务关闭");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
