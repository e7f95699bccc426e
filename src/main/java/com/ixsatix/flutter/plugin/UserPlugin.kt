/*
 * Bridges Flutter method-channel calls about user accounts to the user bridge returned by
 * ShadowManager.getUserBridge(). Most public methods read their inputs from the MethodCall, either
 * as named arguments or as the whole argument map, and hand them to the bridge together with a
 * private callback object that wraps the MethodChannel.Result. The bridge later calls
 * onLoginSuccess or onLoginFailure on that object, which replies to Dart. A failure becomes an
 * error whose code is the numeric code as text. A success becomes null, the bridge's value, or a
 * value derived from it. Three methods (logout, getSupportedSocialTypes, getLastUserInfo) reply at
 * once, without a callback.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.shadowinterface.infra.user.LoginInfo
import com.ixsatix.shadowinterface.infra.user.User
import com.ixsatix.shadowinterface.listener.GDLoginCallback
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Keeps no fields of its own. Each call builds a new callback bound to that call's Result, so two
 * calls in flight never share a reply object.
 */
class UserPlugin {


    /**
     * Replies later, through LoginCallback. The bridge also receives the Activity on top of
     * FlutterBoost's stack, which can be null when no Flutter page is showing.
     */
    fun login(call: MethodCall, result: MethodChannel.Result) {
        // The whole argument map, including its "type" entry, is forwarded as the login info. The
        // arguments must be a map. Because generics are erased, the cast checks only that, not the
        // key or value types.
        val loginInfo = call.arguments as Map<String, Any>
        // An Int type is turned into a string by the bridge's loginTypeInt2Str, and a String is
        // used as it is. Anything else, including a missing "type", becomes "". For example,
        // {"type": "email"} passes "email" unchanged.
        var loginType: String = when (val type = call.argument<Any>("type")) {
            is Int -> {
                ShadowManager.getUserBridge().loginTypeInt2Str(type)
            }
            is String -> {
                type
            }
            else -> {
                ""
            }
        }

        //调用shadow登录方法
        ShadowManager.getUserBridge().login(
            loginType,
            loginInfo,
            FlutterBoost.instance().currentActivity(),
            LoginCallback(result)
        )
    }

    /**
     * The call is ignored and may be null.
     */
    fun logout(call: MethodCall?, result: MethodChannel.Result) {
        //调用shadow登出方法
        ShadowManager.getUserBridge().logout(
            true,
            null
        )
        // Success is sent as soon as the bridge's logout call returns. No callback is given (the
        // second argument is null), so Dart is not told about a later outcome.
        result.success(null)
    }

    /**
     * Forwards the full argument map. ResetPwdCallback drops the bridge's Boolean, so Dart gets
     * null on success.
     */
    fun resetPwd(call: MethodCall, result: MethodChannel.Result) {
        val params = call.arguments as Map<String, Any>
        //调用shadow重置密码方法
        ShadowManager.getUserBridge().resetPwd(
            params,
            ResetPwdCallback(result)
        )
    }

    /**
     * Same shape as resetPwd. The full map goes to the bridge, and UnbindEmailCallback answers
     * success with null.
     */
    fun unbindEmail(call: MethodCall, result: MethodChannel.Result) {
        val params = call.arguments as Map<String, Any>
        //调用shadow取消绑定邮箱
        ShadowManager.getUserBridge().unbindEmail(
            params,
            UnbindEmailCallback(result)
        )
    }

    /**
     * Only verify_code_type is required: the !! throws if it is missing. Area code, graphic code
     * and phone may be null and reach the bridge as null.
     */
    fun getMobileVerifyCode(call: MethodCall, result: MethodChannel.Result) {
        val verifyCodeType = call.argument<Int>("verify_code_type")
        val areaCode = call.argument<String>("area_code")
        val mobile = call.argument<String>("phone")
        // The graphic code is optional. The bridge takes it before the phone number, so the
        // argument order below differs from the order the values are read here.
        val graphicCode: String? = call.argument<String>("graphic_code")

        //调用shadow获取验证码
        ShadowManager.getUserBridge().getMobileVerifyCode(
            verifyCodeType!!,
            areaCode,
            graphicCode,
            mobile,
            MobileVerifyCodeCallback(result)
        )
    }

    /**
     * Replies with the bridge's Boolean bind status. On failure, the error details are "" rather
     * than null.
     */
    fun getMobileBindStatus(call: MethodCall, result: MethodChannel.Result) {
        val mobile = call.argument<String>("phone")
        val areaCode = call.argument<String>("area_code")
        //调用shadow获取手机绑定状态
        ShadowManager.getUserBridge().getMobileBindStatus(
            mobile,
            areaCode,
            MobileBindStatusCallback(result)
        )
    }


    /**
     * Reads the bridge's supportedSocialTypes synchronously and returns that value to Dart
     * directly.
     */
    fun getSupportedSocialTypes(call: MethodCall?, result: MethodChannel.Result) {
        //获取当前支持的社交授权登录
        val list = ShadowManager.getUserBridge().supportedSocialTypes
        result.success(list)
    }

    fun register(call: MethodCall, result: MethodChannel.Result) {
        // A missing register_type is answered with an error. "email" goes to email
        // registration, and every other value goes to otherRegister.
        when (call.argument<String>("register_type") ?: return result.error("INVALID_ARGUMENT", "register_type is required", null)) {
            "email" -> {
                // Only the exact lowercase string "email" selects this branch.
                emailRegister(call, result)
            }
            else -> {
                // Every other value, for example "Email", goes here. otherRegister reads
                // register_type again and passes it to the bridge unchanged.
                otherRegister(call, result)
            }
        }
    }


    /**
     * Needs FlutterBoost's current Activity. Password, verify_code and email may each be null. The
     * bridge takes them in the order email, password, code.
     */
    private fun emailRegister(call: MethodCall, result: MethodChannel.Result) {
        val password = call.argument<String>("password")
        val verifyCode = call.argument<String>("verify_code")
        val email = call.argument<String>("email")

        //调用shadow邮箱注册方法
        ShadowManager.getUserBridge().emailRegister(
            FlutterBoost.instance().currentActivity(),
            email,
            password,
            verifyCode,
            EmailRegisterCallback(result)
        )
    }

    /**
     * register_type is non-null here because register has already returned an error when it was
     * missing. The other four arguments may be null.
     */
    private fun otherRegister(call: MethodCall, result: MethodChannel.Result) {
        val registerType = call.argument<String>("register_type")
        val areaCode = call.argument<String>("area_code")
        val phone = call.argument<String>("phone")
        val password = call.argument<String>("password")
        val verifyCode = call.argument<String>("verify_code")
        //调用shadow注册方法
        ShadowManager.getUserBridge().register(
            registerType,
            areaCode,
            phone,
            password,
            verifyCode,
            OtherRegisterCallback(result)
        )

    }

    /**
     * Replies with the LoginInfo serialized to a JSON string by UserInfoCallback, so Dart must
     * decode the string.
     */
    fun getUserInfo(call: MethodCall?, result: MethodChannel.Result) {
        //调用shadow获取用户信息方法
        ShadowManager.getUserBridge().requestUserInfo(
            UserInfoCallback(result)
        )
    }

    /**
     * Gives the same JSON reply as getUserInfo and differs only in calling requestUserInfoForce
     * instead of requestUserInfo.
     */
    fun refreshUserInfo(call: MethodCall?, result: MethodChannel.Result) {
        //调用shadow刷新用户信息方法
        ShadowManager.getUserBridge().requestUserInfoForce(
            RefreshUserInfoCallback(result)
        )
    }

    /**
     * Synchronous. The bridge's lastLoginInfo value is sent without the JSON conversion that
     * getUserInfo applies, so the channel codec has to accept whatever type it holds.
     */
    fun getLastUserInfo(call: MethodCall?, result: MethodChannel.Result) {
        val info = ShadowManager.getUserBridge().lastLoginInfo
        result.success(info)
    }

    /**
     * A missing password is passed as null. VerifyPwdCallback answers success with null, so Dart
     * sees only completion or an error.
     */
    fun verifyPwd(call: MethodCall, result: MethodChannel.Result) {
        val pwd = call.argument<String>("password")
        //调用shadow校验密码
        ShadowManager.getUserBridge().verifyPwd(
            pwd,
            VerifyPwdCallback(result)
        )
    }

    fun bindEmail(call: MethodCall, result: MethodChannel.Result) {
        val email = call.argument<String>("email")
        // force is required: the !! throws when it is absent or null.
        val force = call.argument<Int>("force")!!
        // verify_code is optional. When the key is absent, null is passed to the bridge.
        val emailVerifyCode = if (call.hasArgument("verify_code")) {
            call.argument<String>("verify_code")
        } else {
            null
        }

        //调用shadow绑定邮箱
        ShadowManager.getUserBridge().bindEmail(
            email, force, emailVerifyCode,
            BindEmailCallback(result)
        )
    }

    /**
     * The code type is required (!!). Email and code may be null. Replies with the bridge's
     * Boolean.
     */
    fun verifyEmailCode(call: MethodCall, result: MethodChannel.Result) {
        val codeType = call.argument<Int>("type")!!
        val email = call.argument<String>("email")
        val emailVerifyCode = call.argument<String>("verify_code")
        //调用shadow校验邮箱验证码
        ShadowManager.getUserBridge().verifyEmailCode(
            codeType, email, emailVerifyCode,
            VerifyEmailCodeCallback(result)
        )
    }

    /**
     * Replies with the bridge's Int status, and a null Int is forwarded as null.
     */
    fun getEmailBindStatus(call: MethodCall, result: MethodChannel.Result) {
        val email = call.argument<String>("email")
        //调用shadow获取邮箱绑定状态
        ShadowManager.getUserBridge().getEmailBindStatus(
            email,
            EmailBindStatusCallback(result)
        )
    }

    /**
     * The verify type is required (!!). EmailVerifyCodeCallback discards the Boolean and answers
     * success with null.
     */
    fun getEmailVerifyCode(call: MethodCall, result: MethodChannel.Result) {
        val verifyType = call.argument<Int>("type")!!
        val email = call.argument<String>("email")
        //调用shadow获取邮箱验证码
        ShadowManager.getUserBridge().getEmailVerifyCode(
            verifyType, email,
            EmailVerifyCodeCallback(result)
        )
    }


    /**
     * Replies with the bridge's String, which may be null.
     */
    fun getBindState(call: MethodCall?, result: MethodChannel.Result) {
        //获取当前账号绑定信息
        ShadowManager.getUserBridge().getBindState(
            BindStateCallback(result)
        )
    }


    /**
     * 登录回调
     */
    private class LoginCallback(private val result: MethodChannel.Result) : GDLoginCallback<LoginInfo> {
        /**
         * The cast is to the same nullable type, so a null LoginInfo reaches replySuccess
         * unchanged.
         */
        override fun onLoginSuccess(info: LoginInfo?) {
            replySuccess(info as LoginInfo?)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            // The integer code is turned into the error code string, e.g. 1001 becomes "1001". msg
            // becomes the message, and there are no details. Every callback below except
            // MobileBindStatusCallback uses this same mapping.
            result.error("" + code, msg, null)
        }

        /**
         * Dart receives only the "email" entry of user_extra.tmp_data.extra, not the whole
         * LoginInfo. The result is null when info, any link in that chain, or the "email" key is
         * missing.
         */
        fun replySuccess(info: LoginInfo?) {
            //返回登录信息中的email字段
            val email = if (info?.user_extra?.tmp_data?.extra != null) {
                info.user_extra.tmp_data.extra["email"]
            } else null
            result.success(email)
        }

    }

    /**
     * 重置密码回调
     */
    private class ResetPwdCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        /**
         * The Boolean is ignored, so a true or false outcome both give Dart a null success.
         */
        fun replySuccess(info: Boolean) {
            result.success(null)
        }
    }

    /**
     * 取消绑定邮箱回调
     */
    private class UnbindEmailCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        /**
         * As with ResetPwdCallback, only success or failure reaches Dart; the Boolean value is
         * dropped.
         */
        fun replySuccess(info: Boolean) {
            result.success(null)
        }
    }

    /**
     * 获取手机验证码回调
     */
    private class MobileVerifyCodeCallback(private val result: MethodChannel.Result) :
        GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Dart learns only that a code was requested, not the bridge's Boolean.
            result.success(null)
        }

    }

    /**
     * 获取手机绑定状态回调
     */
    private class MobileBindStatusCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            // Unlike the other callbacks, the error details are an empty string instead of null.
            result.error("" + code, msg, "")
        }

        fun replySuccess(info: Boolean) {
            // One of the few Boolean callbacks that passes the value itself to Dart.
            result.success(info)
        }

    }

    /**
     * 邮箱注册回调
     */
    private class EmailRegisterCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Email registration success carries no data to Dart.
            result.success(null)
        }

    }


    /**
     * 非邮箱注册回调
     */
    private class OtherRegisterCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Non-email registration success carries no data to Dart either.
            result.success(null)
        }

    }

    /**
     * 获取用户信息回调
     */
    private class UserInfoCallback(private val result: MethodChannel.Result) : GDLoginCallback<LoginInfo> {
        override fun onLoginSuccess(info: LoginInfo?) {
            replySuccess(info as LoginInfo?)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        /**
         * Serializes the LoginInfo with DefaultJsonHelper and sends the resulting text, so Dart
         * receives a string rather than a map.
         */
        fun replySuccess(info: LoginInfo?) {
            val json = DefaultJsonHelper.getInstance().toJson(info)
            result.success(json)
        }
    }

    /**
     * 刷新用户信息回调
     */
    private class RefreshUserInfoCallback(private val result: MethodChannel.Result) : GDLoginCallback<LoginInfo> {
        override fun onLoginSuccess(info: LoginInfo?) {
            replySuccess(info as LoginInfo?)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: LoginInfo?) {
            // Uses the same serialization as UserInfoCallback, so forced and normal fetches give
            // Dart the same reply shape.
            val json = DefaultJsonHelper.getInstance().toJson(info)
            result.success(json)
        }
    }

    /**
     * 校验密码回调
     */
    private class VerifyPwdCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Password verification success carries no data. A wrong password can reach Dart only
            // through onLoginFailure.
            result.success(null)
        }

    }

    /**
     * 绑定邮箱回调
     */
    private class BindEmailCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Forwards the bridge's Boolean to Dart.
            result.success(info)
        }

    }

    /**
     * 校验邮箱验证码回调
     */
    private class VerifyEmailCodeCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Forwards the bridge's Boolean verification result to Dart.
            result.success(info)
        }

    }

    /**
     * 获取邮箱绑定信息回调
     */
    private class EmailBindStatusCallback(private val result: MethodChannel.Result) : GDLoginCallback<Int> {
        override fun onLoginSuccess(info: Int?) {
            replySuccess(info as Int?)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Int?) {
            // Unlike the Boolean callbacks, this accepts a null Int and forwards it as a null
            // success.
            result.success(info)
        }

    }

    /**
     * 获取邮箱验证码回调
     */
    private class EmailVerifyCodeCallback(private val result: MethodChannel.Result) : GDLoginCallback<Boolean> {
        override fun onLoginSuccess(info: Boolean?) {
            replySuccess(info as Boolean)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: Boolean) {
            // Requesting an email code gives Dart a null success, whatever Boolean the bridge
            // reports.
            result.success(null)
        }

    }

    /**
     * 获取账号绑定信息回调
     */
    private class BindStateCallback(private val result: MethodChannel.Result) : GDLoginCallback<String> {
        override fun onLoginSuccess(info: String?) {
            replySuccess(info as String?)
        }

        override fun onLoginFailure(code: Int, msg: String) {
            result.error("" + code, msg, null)
        }

        fun replySuccess(info: String?) {
            // Sends the bind-state String, or null, to Dart as it is.
            result.success(info)
        }
    }

    /**
     * Private string names, one per user operation. Because they are private, only code inside
     * this class can refer to them.
     */
    companion object {
        //用户模块方法常量：登录
        private const val METHOD_LOGIN = "login"

        //用户模块方法常量：重置密码
        private const val METHOD_RESET_PWD = "resetPwd"

        //用户模块方法常量：取消绑定邮箱
        private const val METHOD_UNBIND_EMAIL = "unbindEmail"

        //用户模块方法常量：获取验证码
        private const val METHOD_VERIFY_CODE = "verifyCode"

        //用户模块方法常量：获取手机绑定信息
        private const val METHOD_QUERY_MOBILE_BIND_STATUS = "queryMobileBindStatus"

        //用户模块方法常量：退出登录
        private const val METHOD_LOGOUT = "logout"

        //用户模块方法常量：获取支持的登录类型
        private const val METHOD_SUPPORTED_LOGIN_TYPES = "supportedLoginTypes"

        //用户模块方法常量：注册(邮箱、手机号)
        private const val METHOD_REGISTER = "register"

        //用户模块方法常量：获取用户信息
        private const val METHOD_USER_INFO = "userInfo"

        //用户模块方法常量：强制刷新用户信息
        private const val METHOD_REFRESH_USER_INFO = "refreshUserInfo"

        //用户模块方法常量：获取上次登录的用户信息
        private const val METHOD_LAST_USER_INFO = "lastUserInfo"

        //用户模块方法常量：校验密码
        private const val METHOD_VERIFY_PWD = "verifyPwd"

        //用户模块方法常量：绑定邮箱
        private const val METHOD_BIND_EMAIL = "bindEmail"

        //用户模块方法常量：校验邮箱验证码
        private const val METHOD_VERIFY_EMAIL_CODE = "verifyEmailCode"

        //用户模块方法常量：获取邮箱绑定信息
        private const val METHOD_GET_EMAIL_BIND_STATUS = "getEmailBindStatus"

        //用户模块方法常量：获取邮箱验证码
        private const val METHOD_GET_EMAIL_VERIFY_CODE = "getEmailVerifyCode"

        //用户模块方法常量：获取账号绑定信息
        private const val METHOD_GET_BIND_STATE = "getBindState"
    }
}
