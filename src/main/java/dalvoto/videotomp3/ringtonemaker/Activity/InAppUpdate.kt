/*
 * Runs the Play Core in-app update flow, gated by a bottom sheet built from remote-config data.
 * checkUpdate reads the force flag, creates the AppUpdateManager, builds an install-state listener
 * and fetches update info. If an update is available, updateBottomSheet shows the sheet only when
 * the first remote entry's app_version exceeds the installed version code. The sheet's buttons
 * call workingUpdate, which registers the listener and starts the immediate or flexible flow
 * depending on forceUpdate. The manager, the listener and the force flag are shared fields that a
 * check must set before workingUpdate or newVersionUpdate can act, and the host activity must
 * forward its activity results to onActivityResult.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.tormedor.recording.crossPramossion.ShareedPreferenceHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * Every entry point tests the nullable activity first, so a null activity turns most calls into
 * no-ops.
 */
class InAppUpdate(val activity: AppCompatActivity?) {
    /**
     * Set only by checkForAppUpdate or checkForAppUpdateForCancel; until one runs, later calls
     * reach it through null-safe access and do nothing.
     */
    private var appUpdateManager : AppUpdateManager? = null
    /**
     * Read from remote config at each check and in updateBottomSheetTest. It chooses the immediate
     * or flexible flow, restart or snackbar on download, and whether closing the sheet calls
     * Utils.updateRequired.
     */
    private var forceUpdate = false
    /**
     * Rebuilt on each check but registered only in workingUpdate; it is unregistered when the
     * snackbar shows, when a flow fails to start, and on a non-OK activity result.
     */
    private var installStateUpdatedListener: InstallStateUpdatedListener? = null
    companion object {
        /**
         * Preference key under which checkNewAppVersionState stores the current epoch
         * milliseconds.
         */
        private const val IN_APP_UPDATE_TIME = "IN_APP_UPDATE_TIME"
        /**
         * Passed to startUpdateFlowForResult and matched in onActivityResult to tell the flexible
         * result from the immediate one.
         */
        private const val REQ_CODE_VERSION_UPDATE = 824
        private const val REQ_CODE_VERSION_UPDATE_IMMEDIATE = 825
    }

/**
 * Entry path behind checkUpdate, which ends in the bottom sheet rather than starting the update
 * directly.
 */
private fun checkForAppUpdate() {
    if (activity != null) {
        forceUpdate = RemotConfigUtils.getForceUpdate(activity)
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        // The lambda reads forceUpdate when the event arrives, not when it is built, so a later
        // change to the flag changes whether the app restarts or shows a snackbar.
        installStateUpdatedListener = InstallStateUpdatedListener { installState: InstallState ->
            // 11 = update downloaded
            if (installState.installStatus() == 11) {
                Log.d("rama", "checkForAppUpdate:00  ")
                if (forceUpdate) {
                    restartAppWithDelay()
                } else {
                    popupSnackBarForCompleteUpdateAndUnregister()
                }
            }
        }
        // The info request is asynchronous and only a success listener is attached, so a failed
        // request ends the flow without any call or log.
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            onAppUpdateInfo(appUpdateInfo)
        }
    }
}

    private fun onAppUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        Log.d("rama", "checkForAppUpdate:0909 ")
        // 2 = update available
        if (appUpdateInfo.updateAvailability() == 2) {
            Log.d("rama", "checkForAppUpdate:01 ")
            // workingUpdate later dereferences the listener with !!, so this guard keeps that path
            // from starting without one.
            if (appUpdateManager != null && installStateUpdatedListener != null) {
                updateBottomSheet(appUpdateInfo)
            }
        }
    }

    /**
     * Same setup as checkForAppUpdate, but on an available update it goes straight to
     * workingUpdate without a sheet; it is reached through callBack after Utils.updateRequired.
     * The old listener is unregistered first because the field is about to be replaced, and the
     * old object could not be unregistered afterwards.
     */
    private fun checkForAppUpdateForCancel() {
        if (activity != null) {
            Log.d("rama", "checkForAppUpdate:000 ")
            unregisterInstallStateUpdListener()
            forceUpdate = RemotConfigUtils.getForceUpdate(activity)
            appUpdateManager = AppUpdateManagerFactory.create(activity)
            Log.d("rama", "checkForAppUpdate:001 ")
            val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

            // Create a listener to track request state updates.
            installStateUpdatedListener = InstallStateUpdatedListener { installState: InstallState ->
                // 11 = update downloaded
                if (installState.installStatus() == 11) {
                    Log.d("rama", "checkForAppUpdate:00 " + forceUpdate)
                    if (forceUpdate) {
                        restartAppWithDelay()
                    } else {
                        popupSnackBarForCompleteUpdateAndUnregister()
                    }
                }
            }
            appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                onAppUpdateInfoForCancel(
                    appUpdateInfo
                )
            }
        }
    }

    /**
     * Mirrors onAppUpdateInfo but skips the version comparison against remote data.
     */
    private fun onAppUpdateInfoForCancel(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2) {
            Log.d("rama", "checkForAppUpdate:01 ")
            if (appUpdateManager != null && installStateUpdatedListener != null) {
                workingUpdate(appUpdateInfo)
            }
        }
    }

    /**
     * Called from newVersionUpdate to catch an update that has already downloaded, for example
     * after the user returned to the app. It uses whichever manager an earlier check created, and
     * any exception from the query is swallowed.
     */
    private fun checkNewAppVersionState() {
        if (activity != null) {
            // The timestamp is written before the query, so it records the attempt whatever the
            // result.
            ShareedPreferenceHelper.SetLongSharedPreference(activity, IN_APP_UPDATE_TIME,  System.currentTimeMillis())
            try {
                val appUpdateInfoTask =
                    appUpdateManager?.appUpdateInfo
                appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                    onNewAppVersionInfo(
                        appUpdateInfo
                    )
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Install status 11, the downloaded state noted above, shows the restart snackbar even when
     * this instance never registered a listener. The second branch only logs.
     */
    private fun onNewAppVersionInfo(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.installStatus() == 11) {
            Log.d("rama", "checkNewAppVersionState: ")
            popupSnackBarForCompleteUpdateAndUnregister()
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
        }
        if (appUpdateInfo.updateAvailability() == 3) {
            Log.d("rama", "Update available")
        }
    }

    /**
     * Returns the installed version code as a Double so it can be compared with the remote Long
     * app_version. On any failure it returns 0.0, so any positive remote version then counts as
     * newer. For example, a version code of 42 gives 42.0, and a remote value of 43 passes the
     * check.
     */
    private fun findCurrentVersion(activity: AppCompatActivity): Double {
        var versionCode = 0.0
        try {
            val packageInfo = activity.packageManager.getPackageInfo(
                activity.packageName, 0
            )
            // longVersionCode exists from API 28; older releases only expose the int versionCode.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toDouble()
            } else {
                packageInfo.versionCode.toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("rama", "findCurrentVersion: Error -> " + e.message)
        }
        return versionCode
    }

    ///----------------------completeUpdate------------------------------------------
    private fun completeUpdate(view: View?) {
        // Reached from the snackbar action. It asks the manager to install the downloaded flexible
        // update, which restarts the app.
        if (appUpdateManager != null) {
            appUpdateManager!!.completeUpdate()
        }
    }

    /**
     * Used in forced mode when the download completes: it relaunches into
     * UpdateActivityForSelection instead of offering a snackbar.
     */
    private fun restartAppWithDelay() {
        if (activity != null) {
            val intent = Intent(activity, UpdateActivityForSelection::class.java)
            // CLEAR_TASK together with NEW_TASK drops the existing back stack, so no old screen
            // stays beneath the new activity.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            activity?.startActivity(intent)
        }
    }

    /**
     * Requires a view with R.id.container in the current layout; if it is missing, Snackbar.make
     * throws and the catch below only logs.
     */
    private fun showUpdateSnackBar(activity: AppCompatActivity) {
        try {
            val snackbar = Snackbar.make(
                activity.findViewById<View>(R.id.container),
                "Update",
                BaseTransientBottomBar.LENGTH_INDEFINITE
            )
            // The action is the only way the user completes a flexible update from this snackbar,
            // and the snackbar never times out.
            snackbar.setAction("restart", object : View.OnClickListener {
                override fun onClick(v: View) {
                    completeUpdate(v)
                }
            })

            snackbar.view
                .setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.white
                    )
                )

            snackbar.setActionTextColor(
                ContextCompat.getColor(
                    activity, R.color.blue
                )
            )

            snackbar.show()
            // Unregistering after showing keeps further downloaded events from stacking more
            // snackbars.
            unregisterInstallStateUpdListener()
        } catch (e: Exception) {
            Log.d("rama", "popupSnackBarForCompleteUpdateAndUnregister:0 " + e.message)
        }
    }

    /**
     * Can be reached from install-state callbacks off the main thread, so the snackbar work is
     * posted with AppLovinSdkUtils.runOnUiThread. Exceptions inside that work are caught in
     * showUpdateSnackBar.
     */
    fun popupSnackBarForCompleteUpdateAndUnregister() {
        if (activity != null) {
            try {
                AppLovinSdkUtils.runOnUiThread {
                    showUpdateSnackBar(activity)
                }
            } catch (e: Exception) {
                Log.d("rama", "popupSnackBarForCompleteUpdateAndUnregister:1 " + e.message)
            }
            Log.d("rama", "popupSnackBarForCompleteUpdateAndUnregister:3 " + activity)
        }
        Log.d("rama", "popupSnackBarForCompleteUpdateAndUnregister:4 ")
    }

    //----------------------------------------------------Flexible update------------------------------------------------------------------------------
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        // Starts the flexible flow; the download continues in the background and its completion
        // arrives through the registered install-state listener.
        try {
            if (appUpdateManager != null && activity != null) {
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    0,
                    activity,  // AppCompatActivity
                    REQ_CODE_VERSION_UPDATE
                )
            }
        }
        catch (e: IntentSender.SendIntentException) {
            // If the flow cannot start, no download will report, so the listener is dropped. Other
            // exceptions are ignored and leave it registered.
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the immediate flow under its own request code, so onActivityResult can treat a
     * cancelled forced update differently.
     */
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            if (appUpdateManager != null && activity != null) {
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    1,
                    activity,  // AppCompatActivity
                    REQ_CODE_VERSION_UPDATE_IMMEDIATE
                )
            }
        }
        catch (e: IntentSender.SendIntentException) {
            Log.d("rama", "startAppUpdateImmediate:0 " + e.message)
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        } catch (e: Exception) {
            Log.d("rama", "startAppUpdateImmediate:1 " + e.message)
        }
    }

    /**
     * Does nothing when either the listener or the manager is null. It leaves the field set, so a
     * later workingUpdate registers the same object again.
     */
    private fun unregisterInstallStateUpdListener() {
        Log.d("rama", "unregisterInstallStateUpdListener:0 ")
        if (installStateUpdatedListener != null) {
            if (appUpdateManager != null) {
                appUpdateManager?.unregisterListener(installStateUpdatedListener!!)
            }
        }
    }

    //--------------------------------------Bottom Sheet-------------------------------------------------------------------
    fun updateBottomSheet(appUpdateInfo: AppUpdateInfo) {
        // Loads remote update data and the installed version on the IO dispatcher, then compares
        // and shows the sheet on Main, because dialogs must be created on the UI thread.
        if (activity != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val appUpdateData = RemotConfigUtils.updateJsonData(activity)
                val currentVersion = findCurrentVersion(activity)
                Log.d(
                    "rama",
                    "updateBottomSheet:json "
                            + activity
                            + " " + currentVersion + " "
                            + appUpdateData
                )
                withContext(Dispatchers.Main) {
                    // With no remote entries, no sheet appears and no update flow starts, even
                    // though Play reported an update.
                    if (appUpdateData == null || appUpdateData.size == 0) {
                        return@withContext
                    }
                    // A missing app_version becomes 0, which never exceeds a non-negative version
                    // code. For example, remote 43 against installed 42.0 shows the sheet, while
                    // 42 against 42.0 does not.
                    val longUpdate = appUpdateData[0].app_version ?: 0L
                    if (longUpdate > currentVersion) {
                        updateBottomSheetShow(appUpdateInfo, appUpdateData)
                    }
                }
            }
        }
    }

    //--------------------------------------Bottom Sheet-------------------------------------------------------------------
    fun updateBottomSheetTest() {
        // Same comparison as updateBottomSheet, but it needs no AppUpdateInfo from Play and shows
        // a sheet whose upgrade button only closes it.
        if (activity != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val appUpdateData = RemotConfigUtils.updateJsonData(activity)
                val currentVersion = findCurrentVersion(activity)
                withContext(Dispatchers.Main) {
                    // Set here because this path does not pass through a check that would read the
                    // flag.
                    forceUpdate = RemotConfigUtils.getForceUpdate(activity)
                    if (appUpdateData == null || appUpdateData.size == 0) {
                        return@withContext
                    }
                    Log.d(
                        "updateTime789",
                        "updateBottomSheetTest:0 " + (appUpdateData[0].app_version ?: 0L) + " " + currentVersion
                    )
                    if ((appUpdateData[0].app_version ?: 0L) > currentVersion) {
                        Log.d(
                            "updateTime789",
                            "updateBottomSheetTest:78 " + (appUpdateData[0].app_version ?: 0L) + " " + currentVersion
                        )
                        updateBottomSheetShowTest(appUpdateData)
                    }
                }
            }
        }
    }

    /**
     * Fills the sheet from the first remote entry only and ignores the rest. The Play info is kept
     * in the click listeners for starting the flow.
     */
    internal fun updateBottomSheetShow(appUpdateInfo: AppUpdateInfo, appUpdateData: List<AppUpdateData>) {
        val alertDialog: BottomSheetDialog?
        if (activity != null) {
            alertDialog =
                BottomSheetDialog(activity, R.style.TransparentBottomSheetDialog)
        } else {
            alertDialog = null
        }


        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.upate_bottom_sheet, null)
        alertDialog?.setContentView(v)
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        alertDialog?.show()
        val currentVersion: TextView = v.findViewById<TextView>(R.id.currentVersion)
        val text1: TextView = v.findViewById<TextView>(R.id.text1)
        val text2: TextView = v.findViewById<TextView>(R.id.text2)
        val text3: TextView = v.findViewById<TextView>(R.id.text3)
        val text4: TextView = v.findViewById<TextView>(R.id.text4)
        val text5: TextView = v.findViewById<TextView>(R.id.text5)
        val text6: TextView = v.findViewById<TextView>(R.id.text6)
        val upgradeNow: TextView = v.findViewById<TextView>(R.id.upgradeNow)
        val crossSheet: ImageView = v.findViewById<ImageView>(R.id.crossSheet)
        val llText3: View = v.findViewById(R.id.llText3)
        val llText4: View = v.findViewById(R.id.llText4)
        val llText5: View = v.findViewById(R.id.llText5)
        val llText6: View = v.findViewById(R.id.llText6)
        currentVersion.text = appUpdateData[0].app_version_name
        text1.text = appUpdateData[0].main_heading
        text2.text = appUpdateData[0].sub_heading
        Log.d("checkdatacoming", "appUpdateData[0].sub_head1:4 " + appUpdateData[0].sub_head1)
        // The sub_head1 row is hidden only when the text is non-null and empty; a null value takes
        // the else branch, so the row stays visible.
        if (appUpdateData[0].sub_head1 != null && appUpdateData[0].sub_head1!!.length == 0) {
            llText3.doGone()
            Log.d("checkdatacoming", "appUpdateData[0].sub_head1:3 " + appUpdateData[0].sub_head1)
        } else {
            Log.d("checkdatacoming", "appUpdateData[0].sub_head1:2 " + appUpdateData[0].sub_head1)
            llText3.doVisible()
            text3.text = appUpdateData[0].sub_head1
        }

        // The sub_head2 through sub_head4 rows each show only when their text is non-null and
        // non-empty.
        if (appUpdateData[0].sub_head2 != null && appUpdateData[0].sub_head2!!.length > 0) {
            llText4.doVisible()
            text4.text = appUpdateData[0].sub_head2
        } else {
            llText4.doGone()
        }

        if (appUpdateData[0].sub_head3 != null && appUpdateData[0].sub_head3!!.length > 0) {
            llText5.doVisible()
            text5.text = appUpdateData[0].sub_head3
        } else {
            llText5.doGone()
        }

        if (appUpdateData[0].sub_head4 != null && appUpdateData[0].sub_head4!!.length > 0) {
            llText6.doVisible()
            text6.text = appUpdateData[0].sub_head4
        } else {
            llText6.doGone()
        }
        // Upgrade starts the update flow whatever the force flag is.
        upgradeNow.setOnClickListener {
            dismissAndWorkingUpdate(
                alertDialog,
                appUpdateInfo,
                it
            )
        }
        // Close also starts the update flow, and in forced mode it first calls
        // Utils.updateRequired.
        crossSheet.setOnClickListener {
            dismissAndUpdate(
                alertDialog,
                appUpdateInfo,
                it
            )
        }
        // Cancelling by back or an outside tap starts no flow; in forced mode it hands off to
        // Utils.updateRequired with callBack.
        alertDialog?.setOnCancelListener { di: DialogInterface ->
            dismissAndRequireUpdate(
                alertDialog,
                di
            )
        }
    }

    /**
     * Closes the sheet, then runs the same start path used for direct checks.
     */
    private fun dismissAndWorkingUpdate(
        alertDialog: BottomSheetDialog?,
        appUpdateInfo: AppUpdateInfo,
        it: View
    ) {
        alertDialog?.dismiss()
        workingUpdate(appUpdateInfo)
    }

    /**
     * In forced mode both Utils.updateRequired and workingUpdate run, so the required-update
     * handling and the Play flow start together.
     */
    private fun dismissAndUpdate(
        alertDialog: BottomSheetDialog?,
        appUpdateInfo: AppUpdateInfo,
        it: View
    ) {
        alertDialog?.dismiss()
        if (forceUpdate && activity != null) Utils.updateRequired(activity, ::callBack)
        workingUpdate(appUpdateInfo)
    }

    /**
     * Cancel handler: it never starts a flow itself, and any update in forced mode comes through
     * callBack.
     */
    private fun dismissAndRequireUpdate(alertDialog: BottomSheetDialog?, di: DialogInterface) {
        alertDialog?.dismiss()
        if (forceUpdate && activity != null) Utils.updateRequired(activity, ::callBack)
    }

    /**
     * Same layout and row rules as updateBottomSheetShow, but without Play info, so none of its
     * handlers can start an update flow.
     */
    internal fun updateBottomSheetShowTest(appUpdateData: List<AppUpdateData>) {
        Log.d("updateTime789", "updateBottomSheetTest:0 " + (appUpdateData[0].app_version ?: 0L))
        Log.d("updateTime789", "890909 " + appUpdateData)
        val alertDialog: BottomSheetDialog?
        if (activity != null) {
            alertDialog =
                BottomSheetDialog(activity, R.style.TransparentBottomSheetDialog)
        } else {
            alertDialog = null
        }


        val v: View =
            LayoutInflater.from(activity).inflate(R.layout.upate_bottom_sheet, null)


        alertDialog?.setContentView(v)
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        Log.d("updateTime789", "alertDialog $alertDialog")

        alertDialog?.show()

        val currentVersion: TextView = v.findViewById<TextView>(R.id.currentVersion)
        val text1: TextView = v.findViewById<TextView>(R.id.text1)
        val text2: TextView = v.findViewById<TextView>(R.id.text2)
        val text3: TextView = v.findViewById<TextView>(R.id.text3)
        val text4: TextView = v.findViewById<TextView>(R.id.text4)
        val text5: TextView = v.findViewById<TextView>(R.id.text5)
        val text6: TextView = v.findViewById<TextView>(R.id.text6)
        val upgradeNow: TextView = v.findViewById<TextView>(R.id.upgradeNow)
        val crossSheet: ImageView = v.findViewById<ImageView>(R.id.crossSheet)
        val llText3: View = v.findViewById(R.id.llText3)
        val llText4: View = v.findViewById(R.id.llText4)
        val llText5: View = v.findViewById(R.id.llText5)
        val llText6: View = v.findViewById(R.id.llText6)

        currentVersion.text = appUpdateData[0].app_version_name
        text1.text = appUpdateData[0].main_heading
        text2.text = appUpdateData[0].sub_heading
        Log.d("checkdatacoming", "appUpdateData[0].sub_head1: " + appUpdateData[0].sub_head1)
        if (appUpdateData[0].sub_head1 != null && appUpdateData[0].sub_head1!!.length == 0) {
            llText3.doGone()
            Log.d("checkdatacoming", "appUpdateData[0].sub_head1:3 " + appUpdateData[0].sub_head1)
        } else {
            Log.d("checkdatacoming", "appUpdateData[0].sub_head1:2 " + appUpdateData[0].sub_head1)
            llText3.doVisible()
            text3.text = appUpdateData[0].sub_head1
        }
        if (appUpdateData[0].sub_head2 != null && appUpdateData[0].sub_head2!!.length > 0) {
            llText4.doVisible()
            text4.text = appUpdateData[0].sub_head2
        } else {
            llText4.doGone()
        }
        if (appUpdateData[0].sub_head3 != null && appUpdateData[0].sub_head3!!.length > 0) {
            llText5.doVisible()
            text5.text = appUpdateData[0].sub_head3
        } else {
            llText5.doGone()
        }
        if (appUpdateData[0].sub_head4 != null && appUpdateData[0].sub_head4!!.length > 0) {
            llText6.doVisible()
            text6.text = appUpdateData[0].sub_head4
        } else {
            llText6.doGone()
        }

        Log.d("updateTime789", "alertDialog 2 $alertDialog")
        // Upgrade here only dismisses the sheet.
        upgradeNow.setOnClickListener { dismissDialog(alertDialog, it) }
        // Close here differs from upgrade only in forced mode, where it calls
        // Utils.updateRequired.
        crossSheet.setOnClickListener { dismissAndUpdateTest(alertDialog, it) }
        alertDialog?.setOnCancelListener { di: DialogInterface ->
            dismissAndRequireUpdateTest(
                alertDialog,
                di
            )
        }
    }

    private fun dismissDialog(alertDialog: BottomSheetDialog?, it: View) {
        alertDialog?.dismiss()
    }

    private fun dismissAndUpdateTest(alertDialog: BottomSheetDialog?, it: View) {
        alertDialog?.dismiss()
        if (forceUpdate && activity != null) Utils.updateRequired(activity, ::callBack)
    }

    /**
     * Identical to dismissAndUpdateTest but attached to cancel events.
     */
    private fun dismissAndRequireUpdateTest(alertDialog: BottomSheetDialog?, di: DialogInterface) {
        alertDialog?.dismiss()
        if (forceUpdate && activity != null) Utils.updateRequired(activity, ::callBack)
    }

    /**
     * Passed as the continuation to Utils.updateRequired. It reruns the check on IO through
     * checkForAppUpdateForCancel, which starts the update without showing the sheet again.
     */
    fun callBack() {
        CoroutineScope(Dispatchers.IO).launch {
            checkForAppUpdateForCancel()
        }
    }


    /**
     * Public entry for the full check-then-sheet path.
     */
    fun checkUpdate() {
        checkForAppUpdate()
    }

    /**
     * Public entry for detecting a finished download. It acts only if an earlier check created the
     * manager, though the timestamp is stored either way.
     */
    fun newVersionUpdate() {
        CoroutineScope(Dispatchers.IO).launch {
            if (activity != null) checkNewAppVersionState()
        }
    }

    /**
     * Registers the listener before starting, so the downloaded event of a flexible update is
     * delivered here; forceUpdate decides which flow starts.
     */
    fun workingUpdate(appUpdateInfo: AppUpdateInfo) {
        CoroutineScope(Dispatchers.IO).launch {
            if (appUpdateManager != null) {
                // The !! assumes a check already built the listener; the guards in onAppUpdateInfo
                // and onAppUpdateInfoForCancel make sure of that on those paths.
                appUpdateManager?.registerListener(installStateUpdatedListener!!)
            }
            if (forceUpdate) {
                Log.d("rama", "checkForAppUpdate:02 " + appUpdateInfo + " " + forceUpdate)
                startAppUpdateImmediate(appUpdateInfo)
            } else {
                startAppUpdateFlexible(appUpdateInfo)
            }
        }
    }

    /**
     * The host activity must forward its results here; otherwise a declined flow never unregisters
     * the listener, and a cancelled forced update is not enforced.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {

        Log.d("rama", "onActivityResult:iaup $requestCode")
        when (requestCode)
        {
            REQ_CODE_VERSION_UPDATE->{
                // A non-OK flexible result means no download follows, so the listener is dropped.
                if (resultCode != Activity.RESULT_OK) {
                    unregisterInstallStateUpdListener()
                }}
            REQ_CODE_VERSION_UPDATE_IMMEDIATE ->{
                // A non-OK immediate result calls Utils.updateRequired without checking
                // forceUpdate; its callBack restarts the check through checkForAppUpdateForCancel.
                if (resultCode != Activity.RESULT_OK) {
                    if (activity != null){
                        Utils.updateRequired(activity, ::callBack)
                    }
                    unregisterInstallStateUpdListener()
                }}
        }
    }

}
