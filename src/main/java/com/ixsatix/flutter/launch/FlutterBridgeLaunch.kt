package com.ixsatix.flutter.launch

import android.app.Application
import com.ixsatix.flutter.FlutterManager
import com.ixsatix.flutter.router2.Router
import com.ixsatix.init.engine.IComponentInit

class FlutterBridgeLaunch : IComponentInit {

    override fun init(application: Application) {
        FlutterManager.instance.initFlutterBoost(application)
        Router.init(application)
    }

}
