package com.dratefen.server.utils.common;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {


    private List<FragmentActivity> mList = new ArrayList<>();
    private static ActivityCollector instance;
    private ActivityCollector() {
    }
    public synchronized static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }
    public FragmentActivity getCurrentActivity() {
        return MyConstant.listNotNull(mList) ? mList.get(mList.size()-1) : null;
    }
    public void addActivity(FragmentActivity activity) {
        mList.add(activity);
    }
    public boolean remove(FragmentActivity activity) {
        return mList.remove(activity);
    }

    public void clear() {
        try {
            for (FragmentActivity activity : mList) {

                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            Log.e("", "ActivityCollector中清空activity出现异常," + e);
            e.printStackTrace();
        }
    }
}
