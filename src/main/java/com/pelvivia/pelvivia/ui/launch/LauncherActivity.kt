/*
 * Launch screen that starts the app's shared services, then hands off to the main screen. onCreate
 * calls laucher.inflate, then initServices, which runs A/B test setup, the home and app-template
 * reloads, ad setup, a cache refresh, an idle-time data preload and the video upload worker, in
 * that order. After 200 ms a delayed block lets the push handler claim the launch. If it doesn't,
 * the block opens MainActivity. In both cases the launcher finishes itself with a fade.
 */
package com.pelvivia.pelvivia.ui.launch

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ads.AdLifecycleCallbacks
import com.pelvivia.pelvivia.ads.AppOpenManager
import com.pelvivia.app.FocoApplication
import com.pelvivia.pelvivia.cache.CacheRefresher
import com.pelvivia.pelvivia.config.ServerConfig
import com.pelvivia.pelvivia.ui.apptemplate.AppTemplateViewModel
import com.pelvivia.pelvivia.ui.home.HomeViewModel
import com.pelvivia.pelvivia.ui.launch.data.DataPreloader
import com.pelvivia.pelvivia.ui.main.MainActivity
import com.ixsatix.focoplatform.abtest.initABTest
import com.ixsatix.focoplatform.base.FocoActivity
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.mobads.AdInitManager
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.static_.laucher
import com.pelvivia.pelvivia.ads.loadAdConfigFromCache

class LauncherActivity : FocoActivity() {

    
    
    private fun initServices() {
        
        initAnalytics()

        
        refreshHomeData()
      
        refreshAppTemplates()
        
        initAds()
        
        CacheRefresher.refreshCache()
        
        // Registers an idle handler on this (main) thread's queue, so the status preload waits
        // until pending messages, such as the rest of onCreate, have been processed.
        DataPreloader.scheduleIdleLoad()
        
        ShadowManager.getVideoWorkBridge()
            .initVideoWorUploadkWorker(applicationContext)
    }

    private fun initAds() {
        
        AdInitManager.initAll(this)
        
        loadAdConfigFromCache()
        
        // Registered on the application rather than this activity, so the callbacks see every
        // activity started later, including MainActivity.
        application.registerActivityLifecycleCallbacks(AdLifecycleCallbacks())
        
        AppOpenManager.start(application)
    }
    
    private fun refreshHomeData(){
        
        // The provider is keyed to the application object, so the reloaded HomeViewModel outlives
        // this activity's finish() and is the instance later handed out by the same owner.
        val factory = ViewModelProvider(IxsatixApplication.getApplication() as FocoApplication)
        
        factory.get(HomeViewModel::class.java).reload()

    }
    
    private fun refreshAppTemplates(){
        
        // Same application-scoped owner as refreshHomeData, so the reloaded template view model
        // survives the launcher finishing.
        val factory = ViewModelProvider(IxsatixApplication.getApplication() as FocoApplication)
        
        factory.get(AppTemplateViewModel::class.java).reload()

    }

    private fun initAnalytics() {
        // A null name or key from ServerConfig becomes an empty string, so initABTest always
        // receives non-null arguments.
        applicationContext.initABTest(
            ServerConfig.getInstance().getAbName() ?: "",
            ServerConfig.getInstance().getAbKey() ?: ""
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        laucher.inflate(this)
        
        initServices()
        
        // Opens the main screen unless a pending push notification was handled instead
        ThreadUtils.postDelayed({
            
            // The result is nullable, and only an explicit true means the push handler took over
            // the launch.
            val isPush = ShadowManager.getFirebaseBridge().pushHandlePush(this)
            
            if (isPush == null || !isPush) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            
            // Runs on both paths, so the launcher never stays on the back stack.
            finish()
            
            // Called right after finish() so the fade applies to this activity's exit.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }, 200L)
    }

}
