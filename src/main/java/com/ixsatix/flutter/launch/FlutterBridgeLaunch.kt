/*
 * Component start-up hook that initializes FlutterBoost through FlutterManager, then the router,
 * then installs the action interceptor ahead of the Flutter-page interceptor, so registered
 * actions are checked before Flutter pages.
 */
package com.ixsatix.flutter.launch

import android.app.Application
import com.ixsatix.flutter.FlutterManager
import com.ixsatix.flutter.router.interceptor.ActionInterceptor
import com.ixsatix.flutter.router.interceptor.FlutterPageInterceptor
import com.ixsatix.flutter.router2.Router
import com.ixsatix.init.engine.IComponentInit

class FlutterBridgeLaunch : IComponentInit {

    override fun init(application: Application) {
        FlutterManager.instance.initFlutterBoost(application)
        Router.init(application)
        // 路由依次交给注册的动作、Flutter 页面处理，都不处理时再走 WMRouter
        Router.addInterceptors(listOf(ActionInterceptor(), FlutterPageInterceptor()))
    }

}
