package com.dratefen.server;

interface ServiceDaemon {
    void startService();
    void stopService();
}
