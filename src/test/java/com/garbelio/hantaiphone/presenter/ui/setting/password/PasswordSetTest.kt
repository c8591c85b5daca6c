/*
 * Robolectric test of the Door and Master password forms in Settings, driven through Panel.
 * Results are checked both by toasts and by a separate PasswordRepository opened on the app's
 * Realm database. The test adds a door password through each validation toast, deletes all door
 * passwords, and replaces the master password. It then checks on Main that the Setting key rejects
 * the old master and accepts the new one. stop() closes this test's Realm before closing the
 * activity and stopping services.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.password

import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garbelio.hantaiphone.db.repository.PasswordRepository
import com.garbelio.hantaiphone.di.RealmModule
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum.DOOR
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum.MASTER
import io.realm.kotlin.Realm
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class PasswordSetTest {
    /**
     * Nullable so that stop() closes the Realm only if the test got as far as opening it.
     */
    private var realm: Realm? = null

    @After
    fun stop() {
        realm?.close()
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun addDeleteAndReplaceMasterPasswords() {
        val activity = HostApp.launch()
        val panel = Panel(activity)
        // Opens the app's database through the same RealmModule call, and keeps the Realm so
        // stop() can close it.
        val passwords = PasswordRepository(RealmModule.provideDatabase(RuntimeEnvironment.getApplication()).also { realm = it })
        // Blocks on the suspending checkPassword. Callers use it inside panel.await, so it is
        // polled until the app's write becomes visible.
        fun stored(password: String, type: PasswordEnum) = runBlocking { passwords.checkPassword(password, type) }

        /** Presses the icon-only Confirm key: the first control described so (the delete key's icon is too). */
        fun confirm(toast: String) {
            // The content view's first child hosts Compose, and that host's first child is the
            // root implementing ViewRootForTest.
            val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
            // Depth-first walk that yields each node before its children, so "first" means first
            // in layout-tree order.
            fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::nodes)
            nodes((compose.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
                .first { "Confirm" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .config[SemanticsActions.OnClick].action!!()
            panel.await("no toast $toast") { ShadowToast.getTextOfLatestToast() == toast }
        }
        fun open(button: String) {
            panel.press(button)
            panel.awaitShown("$button Setting")
            // The form counts as open once its two fields exist. type() addresses them as 0 for
            // the password and 1 for the confirmation.
            panel.await("the form did not open") { panel.fields().size == 2 }
        }

        panel.openSettings()
        open("Door Password")
        // Each confirm below is pressed with one more field filled: empty, confirmation missing,
        // mismatched (2580 and 2581), then matching.
        confirm("Enter Password")
        panel.type(0, "2580")
        confirm("Enter Confirm Password")
        panel.type(1, "2581")
        confirm("Passwords Mismatch")
        panel.type(1, "2580")
        confirm("Add Password Successfully")
        panel.await("not back in Settings") { panel.shows("IP Settings") }
        panel.await("door password not stored") { stored("2580", DOOR) }

        open("Door Password")
        // No confirm is needed here: the delete key reports through its own toast.
        panel.press("Delete All Door Password")
        panel.await("no toast") { ShadowToast.getTextOfLatestToast() == "Delete Password Successfully" }
        panel.await("door password still stored") { !stored("2580", DOOR) }

        // Back returns from the Door form to Settings so the Master form can be opened.
        panel.press("Back")
        open("Master Password")
        panel.type(0, "3690")
        panel.type(1, "3690")
        confirm("Add Password Successfully")
        panel.await("not back in Settings") { panel.shows("IP Settings") }
        // Both conditions are needed: the new master must be stored and the seeded 14789 must be
        // gone, which shows the old master was replaced rather than joined.
        panel.await("master password not replaced") { stored("3690", MASTER) && !stored("14789", MASTER) }

        panel.press("Main")
        // "----" is the unit-number entry of Main, showing the home screen is up.
        panel.awaitShown("----")
        HostApp.runFor(500) // a person's pace: Home loads the master password meanwhile
        panel.key("14789")
        panel.press("Setting")
        panel.await("old master accepted") { ShadowToast.getTextOfLatestToast() == "Setting Passwords Mismatch" }
        // The new master 3690 is accepted, shown by Settings and its IP Settings entry appearing.
        panel.key("*****3690")
        panel.press("Setting")
        panel.awaitShown("IP Settings")
    }
}
