/*
 * Account repository that builds request bodies and Authorization headers for the UMS service and
 * exposes each call as an RxJava Observable of the payload type. Every method wraps one
 * UmsAuthService call: token-bearing calls prefix the raw token with "Bearer ", and body-bearing
 * calls fill a fresh upload bean through one of its create methods. The service proxy is created
 * against the UMS base URL from the environment bridge when the repository is constructed.
 * refreshTokenSync is the one call returned as a raw ApiCall for synchronous use.
 */
package com.ixsatix.ums.api;

import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.ums.bean.UmsBindingInfoBean;
import com.ixsatix.ums.bean.UmsSuccessBean;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.bean.UmsUploadAccountBean;
import com.ixsatix.ums.bean.UmsUploadBindBean;
import com.ixsatix.ums.bean.UmsUploadRegisterBean;
import com.ixsatix.ums.bean.UmsUserInfoBean;
import com.ixsatix.ums.bean.UmsValidationBean;

import io.reactivex.Observable;

import javax.annotation.Nullable;

/**
 * 账号模块 数据处理
 */

public class UmsAccountRepository extends BaseRepository {

        /**
         * Static, yet assigned in the constructor, so each new repository replaces the proxy all
         * instances use; getInstance gives the shared one.
         */
        private static UmsAuthService api ;
        public UmsAccountRepository(){
            // The base URL is read from the environment bridge at construction time, so it stays
            // fixed for this proxy.
            api = createApi(ShadowManager.getEnvBridge().getUms(), UmsAuthService.class);
        }
        public static UmsAccountRepository getInstance() {
            return UmsAccountRepository.InstanceHolder.INSTANCE;
        }

        /**
         * 发送验证码
         */
        public Observable<UmsSuccessBean> sendVerifyCode(UmsUploadAccountBean body) {
            // unwrap turns the Observable of ApiResponse into an Observable of the payload, as the
            // return types show.
            return unwrap(api.sendVerifyCode(body));
        }

        /**
         * 获取绑定情况
         */
        public Observable<UmsBindingInfoBean> getBindings(String token) {
            // Callers pass the bare token; the Bearer prefix is added here, as in every
            // header-based call below.
            return unwrap(api.fetchBindings("Bearer " + token));
        }

        /**
         * 退出登录
         */
        public Observable<UmsSuccessBean> logout(String token, String version) {
            UmsUploadAccountBean body = new UmsUploadAccountBean();
            // Logout sends the token in the body to the revoke endpoint, not in an Authorization
            // header.
            body.createLogoutAccount(token, version);
            return unwrap(api.revokeToken(body));
        }

        /**
         * 注册
         */
        public Observable<UmsUserInfoBean> register(String email, String cv, @Nullable String pwd) {
            UmsUploadRegisterBean uploadRegisterBean = new UmsUploadRegisterBean();
            // Argument order differs: the bean takes email, password, code while this method takes
            // email, code, password; pwd may be null.
            uploadRegisterBean.createEmailRegisterBean(email, pwd, cv);
            return unwrap(api.register(uploadRegisterBean));

        }

        /**
         * 登录
         */
        public Observable<UmsTokenBean> login(String userName, String pwd, String clientId, String clientSecret) {

            UmsUploadAccountBean body = new UmsUploadAccountBean();
            body.createEmailLoginPwdBean(userName, pwd, clientId, clientSecret);

            // Login, international login and refreshToken all hit the same token endpoint; only
            // the bean's create method tells them apart.
            return unwrap(api.requestToken(body));
        }

        /**
         * 绑定邮箱
         */
        public Observable<UmsSuccessBean> bindEmail(String token, String email, @Nullable String code, @Nullable String pwd, int flag) {
            UmsUploadBindBean params = new UmsUploadBindBean();
            // Code and password are both nullable; flag is passed through unchanged to the bean.
            params.createEmailBindBean(email, code, pwd, flag);
            return unwrap(api.bindEmail("Bearer " + token, params));
        }

        /**
         * 验证验证码
         */
        public Observable<UmsValidationBean> validateVerifyCode(UmsUploadAccountBean uploadAccountBean) {
            return unwrap(api.validateVerifyCode(uploadAccountBean));
        }

        /**
         * 修改密码(无旧密码
         */
        public Observable<UmsSuccessBean> changePassword(String token, String newPwd) {
            UmsUploadBindBean uploadBindBean = new UmsUploadBindBean();
            // Passes null as the old password; compare updatePassword, which sends the old one and
            // uses PUT instead of POST.
            uploadBindBean.creteChangePwdByPwdBean(null, newPwd);
            return unwrap(api.changePassword("Bearer " + token, uploadBindBean));
        }

        /**
         * 刷新token
         */
        public Observable<UmsTokenBean> refreshToken(String refreshToken, String clientId, String clientSecret) {
            UmsUploadAccountBean uploadAccountBean = new UmsUploadAccountBean();
            // The grant type is the fixed string refresh_token.
            uploadAccountBean.createRefreshTokenBean(refreshToken, clientId, clientSecret, "refresh_token");
            return unwrap(api.refreshToken(uploadAccountBean));
        }

        /**
         * 海外版登录
         */
        public Observable<UmsTokenBean> loginInternational(String email, String pwd, String clientId, String clientSecret) {
            UmsUploadAccountBean umsUploadAccountBean = new UmsUploadAccountBean();
            umsUploadAccountBean.createInternationalBean(email, pwd, clientId, clientSecret);
            return unwrap(api.requestToken(umsUploadAccountBean));
        }

        /**
         * 同步刷新token
         */
        public ApiCall<UmsTokenBean> refreshTokenSync(String refreshToken, String clientId, String clientSecret) {
            UmsUploadAccountBean uploadAccountBean = new UmsUploadAccountBean();
            uploadAccountBean.createRefreshTokenBean(refreshToken, clientId, clientSecret, "refresh_token");
            // Not unwrapped: the caller runs the returned ApiCall itself, on whatever thread it is
            // on.
            return api.requestTokenSync(uploadAccountBean);
        }

        /**
         * 检查邮箱是否可使用
         */
        public Observable<UmsSuccessBean> checkEmailBindingStatus(String email, String platform) {
            // The email goes into the URL path, the platform into the query string.
            return unwrap(api.fetchEmailBindingStatus(email, platform));
        }

        /**
         * 校验密码
         */
        public Observable<UmsValidationBean> validatePassword(String token, String password) {
            UmsUploadAccountBean uploadAccountBean = new UmsUploadAccountBean();
            // Only the password field is set on the body.
            uploadAccountBean.setPassword(password);
            return unwrap(api.validatePassword("Bearer " + token, uploadAccountBean));
        }

        /**
         * 修改密码
         */
        public Observable<UmsSuccessBean> updatePassword(String token, String oldPwd, String newPwd) {
            UmsUploadBindBean bindBean = new UmsUploadBindBean();
            bindBean.creteChangePwdByPwdBean(oldPwd, newPwd);
            return unwrap(api.updatePassword("Bearer " + token, bindBean));
        }

        /**
         * 解绑邮箱
         */
        public Observable<UmsSuccessBean> unbindEmail(String token, @Nullable String code, @Nullable String newEmail) {
            UmsUploadBindBean unBindBean = new UmsUploadBindBean();
            unBindBean.createEmailUnBindBean(code, newEmail);
            return unwrap(api.unbindEmail("Bearer " + token, unBindBean));
        }

        /**
         * 重设密码
         */
        public Observable<UmsSuccessBean> resetPasswordByEmail(String email, String password, String cv) {
            UmsUploadBindBean uploadBindBean = new UmsUploadBindBean();
            uploadBindBean.creteChangePwdByEmailBean(email, password, cv);
            // The email is sent twice: in the URL path and inside the body bean.
            return unwrap(api.resetPasswordByEmail(email, uploadBindBean));
        }


        /**
         * Holder class: INSTANCE, and with it the service proxy, is built on the first getInstance
         * call.
         */
        public static final class InstanceHolder {
            /**
             * 单例实例
             */
            static final UmsAccountRepository INSTANCE = new UmsAccountRepository();
        }
}
