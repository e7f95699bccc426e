/*
 * Drives a flexible Play in-app update for one Activity: checkForUpdate fetches update info,
 * flexibleUpdate either shows a restart prompt for an already downloaded update or registers an
 * install-state listener and starts the update flow. The listener and the manager it was
 * registered on are kept as shared state so every exit path can detach it. The host must forward
 * onActivityResult so a declined or failed flow removes the listener and calls the cancel
 * callback.
 */
package com.ixsatix.googleplaycore.update

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * cancel is invoked only when the update flow returns a result other than RESULT_OK.
 */
class InAppUpdateController(
    private val activity: Activity,
    private val cancel: () -> Unit
) : UpdateHandle {
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to pick out this flow's
     * result.
     */
    private val updateRequestCode = 289

    /**
     * Both fields are set together and cleared together; null means no listener is registered.
     */
    private var installListener: InstallStateUpdatedListener? = null
    private var installListenerManager: AppUpdateManager? = null

    fun checkForUpdate() {
        // A fresh manager per check; it is the one stored with the listener and used for
        // completeUpdate.
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            log("checkUpdate onSuccess $it")
            flexibleUpdate(appUpdateManager, it)
        }
        appUpdateInfoTask.addOnFailureListener {
            log("checkUpdate onFailure $it")
        }
    }

    private fun showRestartSnackbar(appUpdateManager: AppUpdateManager) {
        // Skips the prompt once the activity is going away, since the snackbar would attach to a
        // dead view.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        log("completeUpdate")
        val activityLayout: View = activity.window.decorView.rootView
        val rootView =
            activityLayout.findViewById<View>(android.R.id.content) as ViewGroup
        // The snackbar anchors on the first child of the content view.
        val lastChild = rootView.getChildAt(0)
        val snackbar = Snackbar.make(
            lastChild,
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        // RESTART calls completeUpdate on the manager that downloaded the update, which installs
        // it and restarts the app.
        snackbar.setAction("RESTART", RestartClickListener(appUpdateManager))
        snackbar.show()
    }

    private fun flexibleUpdate(appUpdateManager: AppUpdateManager, appUpdateInfo: AppUpdateInfo) {
        log("flexibleUpdate call")
        // 11: the update has already been downloaded
        if (appUpdateInfo.installStatus() == 11) {
            log("flexibleUpdate appUpdateInfo.installStatus() ==  InstallStatus.DOWNLOADED")
            showRestartSnackbar(appUpdateManager)
        } else {
            // Drops any earlier listener first, so repeated checks do not stack listeners.
            unregisterInstallListener()
            val listener = object : InstallStateUpdatedListener {
                override fun onStateUpdate(state: InstallState) {
                    log("update  state=$state")
                    val status = state.installStatus()
                    // The listener removes itself on download, failure, cancel, install or when
                    // the activity is finishing, so it does not outlive the activity.
                    if (status == 11 || status == InstallStatus.FAILED ||
                        status == InstallStatus.CANCELED || status == InstallStatus.INSTALLED ||
                        activity.isFinishing || activity.isDestroyed
                    ) {
                        unregisterInstallListener()
                    }
                    if (status == 11) {
                        // Even after unregistering, a finished download still prompts for restart.
                        showRestartSnackbar(appUpdateManager)
                    }
                }
            }
            installListener = listener
            installListenerManager = appUpdateManager
            // Registered before the flow starts so no download state changes are missed.
            appUpdateManager.registerListener(listener)
            // 2: update available, 0: flexible update type
            if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                log("flexibleUpdate->startUpdateFlowForResult")
                // The outcome returns through the Activity's onActivityResult with
                // updateRequestCode.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, updateRequestCode)
            } else {
                // No flow was started, so nothing will report progress and the listener is removed
                // right away.
                unregisterInstallListener()
                log("flexibleUpdate->appUpdateInfo.updateAvailability()=${appUpdateInfo.updateAvailability()}  " +
                          " appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)=${appUpdateInfo.isUpdateTypeAllowed(0)}")
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == updateRequestCode) {
            // A RESULT_OK leaves the listener in place to track the download; any other result
            // counts as a cancel.
            if (resultCode != Activity.RESULT_OK) {
                log("Update flow failed! Result code: $resultCode")
                unregisterInstallListener()
                cancel.invoke()
            }
        }
    }

    private class RestartClickListener(private val appUpdateManager: AppUpdateManager) : View.OnClickListener {
        override fun onClick(v: View?) {
            appUpdateManager.completeUpdate()
        }
    }

    private fun log(message: String) {
        Log.e("InAppUpdate", message)
    }

    private fun unregisterInstallListener() {
        // Returns early when nothing is registered, so calling this repeatedly is harmless.
        val listener = installListener ?: return
        installListenerManager?.unregisterListener(listener)
        installListener = null
        installListenerManager = null
    }
}
