package com.dratefen.server.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.dratefen.server.ServiceDaemon;

public class PushService extends Service {
    public static final String NAME = "com.dratefen.server.services.PushService";
    public static final String TAG = "PushService";


    private ServiceDaemon serviceDaemon = new ServiceDaemon.Stub() {

        @Override
        public void stopService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), DaemonService.class);
            getBaseContext().stopService(i);
        }

        @Override
        public void startService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), DaemonService.class);
            getBaseContext().startService(i);
        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) serviceDaemon;
    }

    @Override
    public void onTrimMemory(int level) {
        startDaemonService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startDaemonService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void startDaemonService() {
        boolean isRun = Utils.isServiceWork(this, DaemonService.NAME);
        if (!isRun) {
            try {
                serviceDaemon.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        startDaemonService();
        super.onDestroy();
    }
}
