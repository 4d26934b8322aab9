/*
 * Wraps the user session: login checks that open the login screen, the login request that stores
 * the returned user in AppConfig, logout, and refreshes of the coupon and bonus counts kept in
 * CardsVisitor and BonusVisitor. A successful login chains into pullCoupons and getOwnBonus, then
 * posts LoginEventMessage. pullCoupons refreshes the coupon count and may show a delayed coupon
 * dialog. It reads AppConfig.getUser(), so it relies on login having stored the user first.
 */
package com.lanterel.kaikaifarm.user.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.KKFarmApplication;
import com.lanterel.kaikaifarm.user.entity.Coupon;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.event.GetCouponEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.LoginEventMessage;
import com.lanterel.kaikaifarm.user.entity.event.LogoutEventMessage;
import com.lanterel.kaikaifarm.user.entity.httpentity.BonusStoreBanner;
import com.lanterel.kaikaifarm.user.entity.httpentity.CouponList;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LoginResult;
import com.lanterel.kaikaifarm.user.farm.bonus.BonusVisitor;
import com.lanterel.kaikaifarm.user.farm.coupon.CardsVisitor;
import com.lanterel.kaikaifarm.user.farm.user.LoginActivity;
import com.lanterel.kaikaifarm.user.file.UserDataFile;
import com.lanterel.kaikaifarm.user.http.CouponHttp;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.lanterel.kaikaifarm.user.http.UserHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.lanterel.kaikaifarm.user.widget.dialog.GetCouponDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {

    public interface Callback {
        void onSucceed(Object data);
        void onFailed(String msg);
    }

    public static boolean isLogin(){
        return AppConfig.isLogin();
    }

    /**
     * Returns the current login state. When logged out, it also starts LoginActivity for a result
     * with loginReqCode, so the caller learns the outcome in its onActivityResult for that code.
     */
    public static boolean isLogin(BaseActivity activity, int loginReqCode){
        boolean isLogin = UserHelper.isLogin();
        if(!isLogin) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class),loginReqCode);
        }
        return isLogin;
    }

    /**
     * Works like the activity version, but the result goes to the fragment; the host activity is
     * used only to build the intent.
     */
    public static boolean isLogin(Fragment fragment, int loginReqCode){
        boolean isLogin = UserHelper.isLogin();
        if(!isLogin) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class),loginReqCode);
        }
        return isLogin;
    }

    /**
     * Every outcome goes through callback. A non-1 status, a reply with no user info and a network
     * loss all reach onFailed; only status 1 with user info reaches onSucceed.
     */
    public static void login(final String userPhone,String captcha, String from, final Callback callback) {
        UserHttpManager.getInstance().login(userPhone, captcha, from,UserHelper.getDeviceId(), new OnResponseListener() {

            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {

                if(entity.getStatusCode() != 1){
                    // 登陆失败
                    callback.onFailed(entity.getErrorMessage());
                    return;
                }

                // Status 1 alone is not enough: without LoginResult data or its userinfo, nothing
                // is saved.
                if(entity.getD() == null || ((LoginResult)entity.getD()).getUserinfo() == null){
                    // 服务器异常
                    callback.onFailed("服务器异常");
                    return;
                }

                // 解析登陆信息
                User user = ((LoginResult)entity.getD()).getUserinfo();
                // The session is stored before the callback and before pullCoupons, whose reply
                // handler reads AppConfig.getUser() to open the per-user data file.
                AppConfig.saveUserPhone(userPhone);
                AppConfig.setSessionKey(user.getKey());
                AppConfig.setUser(user);

                // onSucceed receives a map with the keys "user" and "coupons". The same coupon
                // list is passed to pullCoupons so the dialog includes it.
                Map<String,Object> loginResultMap = new HashMap<>();
                loginResultMap.put("user",user);

                loginResultMap.put("coupons",((LoginResult)entity.getD()).getCouponList());
                callback.onSucceed(loginResultMap);

                // 更新用户的优惠券
                UserHelper.pullCoupons(((LoginResult)entity.getD()).getCouponList());

                // 更新用户的菜丁币
                UserHelper.getOwnBonus();

            /* event bus */
                EventBus.getDefault().post(new LoginEventMessage());
            }

            @Override
            public void onError(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onNetDisconnect() {
                callback.onFailed("网络连接已断开");
            }
        });


    }

    /**
     * Issues the server logout, clears the local user and session key, and zeroes both counters,
     * then notifies subscribers.
     */
    public static void logout(){
        UserHttpManager.getInstance().logout();
        AppConfig.setUser(null);
        AppConfig.setSessionKey("");
        CardsVisitor.update(0);
        BonusVisitor.update(0);
        EventBus.getDefault().post(new LogoutEventMessage());
    }


    public static void getOwnBonus(){
        FarmHttpManager.getInstance().getBonusStoreBanners(new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {
                // Only status 1 updates the bonus count; any other reply leaves the previous value
                // in BonusVisitor.
                if(entity.getStatusCode() == 1){
                    BonusVisitor.update(((BonusStoreBanner)entity.getD()).getTotalBonus());
                }
            }
        });
    }

    public static void getOwnCoupons(){
        CouponHttp couponHttp = new CouponHttp();
        couponHttp.fireList("",0, new OnResuccessListener() {

            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {

                if(entity.getStatusCode() == 1){
                    CouponList couponList = (CouponList)entity.getD();

                    List<Coupon> coupons = couponList.getData();
                    // A null data list leaves the coupon count unchanged, while an empty list sets
                    // it to 0.
                    if(coupons != null) {
                        CardsVisitor.update(coupons.size());
                    }

                }
            }
        });
    }


    public static void pullCoupons(final List<Coupon> loginCouponList){
        CouponHttp couponHttp = new CouponHttp();
        couponHttp.firePullForAuto(new OnResuccessListener() {
            @Override
            public void onSucces(HttpEntity entity, boolean isCache) {

                // Cached replies are ignored, so the refresh and the dialog happen only for fresh
                // replies.
                if (!isCache) {
                    // The coupon count is refreshed after every fresh reply, whatever its status
                    // code, and also on error.
                    UserHelper.getOwnCoupons();
                    if(entity.getStatusCode() == 1){
                        List<Coupon> coupons = new ArrayList<>();
                        List<Coupon> pullCoupons = ((CouponList)entity.getD()).getData();
                        // Login coupons come first, then pulled ones. For example, one login
                        // coupon and two pulled coupons give three entries in one dialog.
                        if(loginCouponList != null){
                            coupons.addAll(loginCouponList);
                        }
                        if(pullCoupons != null){
                            coupons.addAll(pullCoupons);
                        }
                        if(coupons.size() > 0) {
                            // 显示弹窗
                            showCoupons(coupons);
                            // 标记有新券
                            UserDataFile userDataFile = new UserDataFile(AppConfig.getUser().getUid());
                            userDataFile.setGetNewCoupon(true);
                            EventBus.getDefault().post(new GetCouponEventMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(String result) {
                UserHelper.getOwnCoupons();
            }
        });
    }

    private static void showCoupons(final List<Coupon> couponList){
        // Waits 1000 ms before looking up the top activity. If there is none at that point, the
        // coupons are dropped without a dialog.
        KKFarmApplication.getMainHandler().postDelayed(()->{
            BaseActivity activity = KKFarmApplication.getTopActivity();
            if(activity != null) {
                List<Coupon> orignCouponList = new ArrayList<>();
                for (Coupon coupon : couponList) {
                    // Each coupon is repeated getPull_once() times, so a value of 3 gives three
                    // entries and a value of 0 gives none.
                    for (int i = 1; i <= coupon.getPull_once(); i++) {
                        orignCouponList.add(coupon);
                    }
                }
                GetCouponDialog.create(orignCouponList).show();
            }
        }, 1000);
    }

    public static String getDeviceId() {
        return AppConfig.getDeviceId();
    }

}
