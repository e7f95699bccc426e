/*
 * At component init, this registers SlicerRouteHandler for the "/mark/slicer" Flutter route, so
 * that route can reach the slicer image picker.
 */
package com.ixsatix.module.ttxs.photoslicer

import android.app.Application

import androidx.annotation.Keep

import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.init.annotation.InitComponent
import com.ixsatix.init.engine.IComponentInit

@InitComponent
@Keep
internal class PhotoSlicerLaunch: IComponentInit {
    override fun init(application: Application) {
        FlutterRouter.registerHandler("/mark/slicer", SlicerRouteHandler())
    }
}
