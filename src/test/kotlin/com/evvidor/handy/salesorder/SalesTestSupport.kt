package com.evvidor.handy.salesorder

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.login.LoginApi
import com.evvidor.handy.login.LoginContract
import com.evvidor.handy.login.LoginPresenter
import com.evvidor.handy.util.SyncProgress

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

/**
 * Test helper: starts the backend stand-in in-process and signs the seed seller in through the
 * app's own login request and login sync (LoginPresenter), so the catalogs are in the database.
 */
object SalesTestSupport {

    fun logIn(): handybackend.Backend {
        // The device's storage, which the sync reports to the chat client.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val backend = handybackend.Backend.start(0)
        Constants.urlPrefix = backend.url()
        var result: OperationResult? = null
        val view = object : LoginContract.View {
            lateinit var presenter: LoginPresenter
            override fun onUserLoggedIn(user: User, isGoogleSession: Boolean) {
                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.username = user.username
                configurations.password = user.password
                configurations.userId = user.id
                configurations.companyId = user.companyId
                configurations.name = user.name
                configurations.role = user.role
                ConfigurationsManager.saveConfigurations(configurations)
                presenter.performLoginSync()
            }
            override fun processOpenSessionOperationResult(operationResult: OperationResult) { result = operationResult }
            override fun onRequestError(errorMessage: String) { result = OperationResult(true, errorMessage) }
            override fun updateLoginDialog(syncProgress: SyncProgress) {}
            override fun onAppRatedChecked(hasBeenRated: Boolean) {}
            override fun onRecoverEmailSent() {}
            override fun onErrorSendingRecoveryEmail(errorMessage: String) {}
        }
        view.presenter = LoginPresenter(view, LoginApi())
        view.presenter.loginWithEmail(User().apply { username = "vendedor@handy.test"; password = "handy123" })
        waitFor(60_000) { result != null }
        assertNotNull("login sync did not finish", result)
        assertFalse("login sync failed: " + result?.message, result!!.isError)
        return backend
    }

    /** Runs the main looper with short sleeps until the condition holds or the time is up. */
    fun waitFor(millis: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return condition()
    }

    /** The row the list shows for the first child that matches. */
    fun childRow(adapter: ExpandableListAdapter, parent: ViewGroup?, matches: (Any) -> Boolean): View {
        for (group in 0 until adapter.groupCount) {
            for (child in 0 until adapter.getChildrenCount(group)) {
                if (matches(adapter.getChild(group, child))) {
                    return adapter.getChildView(group, child, false, null, parent)
                }
            }
        }
        throw AssertionError("no such row")
    }
}
