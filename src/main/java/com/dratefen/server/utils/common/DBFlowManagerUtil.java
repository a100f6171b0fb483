package com.dratefen.server.utils.common;

import com.dratefen.server.MyApplication;
import com.dratefen.server.entity.RegistLoginResponse;
import com.dratefen.server.entity.TempJobs;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.savedb.BigJobs;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.entity.savedb.SmallJobs;
import com.dratefen.server.event.LoginStateUpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DBFlowManagerUtil {


    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(String name, String pwd) {

        // 删除旧的登录信息
        MyApplication.deleteLoginInfo();

        LoginInfo info = new LoginInfo();
        info.name = name;
        info.pwd = pwd;

        MyApplication.saveLoginInfo(info);
    }


    /**
     * 获取系统工种大类和小类并保存到数据库
     */
    public static void getSysJobStyles() {

        RequestParams params = MyApplication.getDefaultRequestParams(StaticParams.MOBILE_QUERY_JOBS);
        params.setMaxRetryCount(0);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RegistLoginResponse response = JsonUtil.getObjectFromString(result, RegistLoginResponse.class);
                if (response.getResultCode() == 0) {
                    String jobStrs = response.getMessage();
                    List<TempJobs> tempJobses = JsonUtil.getListFromString(jobStrs, TempJobs.class);

                    if (MyConstant.listNotNull(tempJobses)) {
                        // 刷新数据--先清空
                        XUtils.getInstance().deleteBigJobs();
                        XUtils.getInstance().deleteSmallJobs();

                        // 保存
                        for (TempJobs tempJob : tempJobses) {
                            BigJobs bigJob = new BigJobs();
                            bigJob.serverId = tempJob.getId();
                            bigJob.name = tempJob.getName();
                            XUtils.getInstance().saveBigJobs(bigJob);

                            List<TempJobs.SmallJobssBean> samllTempJobs = tempJob.getSmallJobss();
                            for (TempJobs.SmallJobssBean tempSmall : samllTempJobs) {
                                SmallJobs small = new SmallJobs();
                                small.bigId = tempSmall.getBigjobId();
                                small.serverId = tempSmall.getId();
                                small.name = tempSmall.getName();
                                small.money = tempSmall.getMoney();
                                XUtils.getInstance().saveSmallJobs(small);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 当有请求时(如登录后),检测是否需要更新用户信息(主要是验证状态)
     */
    public static void getUserInfo(String name, String key) {
        RequestParams params = MyApplication.getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", name);
        params.addBodyParameter("key", key);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 刷新用户信息
                RegistLoginResponse response = JsonUtil.getObjectFromString(result, RegistLoginResponse.class);
                if (response.getResultCode() == 0) {
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(response.getMessage(), UserInfoWrap.class);
                    if (MyConstant.objectNotNull(userInfoWrap)) {
                        // 删除旧的用户信息
                        MyApplication.deleteUser();

                        // 保存
                        XUtils.getInstance().saveUser(userInfoWrap.getUinfo());

                        // 保存shopInfo
                        if (userInfoWrap.getCoinfo() != null) {

                            XUtils.getInstance().saveShopInfo(userInfoWrap.getCoinfo());
                        }

                        // 缓存拒绝原因
                        SharedPreferencesUtils.setParam(MyApplication.getInstance(), "notPassReason", userInfoWrap.getNotPassReason());
                    }

                    // 保存信息后通知界面更新
                    EventBus.getDefault().post(new LoginStateUpdateEvent(2));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
