package com.dratefen.server.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dratefen.server.ServiceDaemon;

/**
 * 服务守护 ,关闭时重启
 */
public class DaemonService extends Service {
    public static final String NAME = "com.dratefen.server.services.DaemonService";
    private ServiceDaemon serviceDaemon = new ServiceDaemon.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), GpsService.class);
            getBaseContext().stopService(i);
        }

        @Override
        public void startService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), GpsService.class);
            getBaseContext().startService(i);
        }
    };

    @Override
    public void onTrimMemory(int level) {
        startGpsService();
    }

    @Override
    public void onCreate() {
        Log.d("customService", "DaemonService 正在启动...");
        startGpsService();
    }

    private void startGpsService() {
        boolean isRun = Utils.isServiceWork(this, GpsService.NAME);
        if (!isRun) {
            try {
                serviceDaemon.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) serviceDaemon;
    }

    @Override
    public void onDestroy() {
        startGpsService();
        super.onDestroy();
    }
}
