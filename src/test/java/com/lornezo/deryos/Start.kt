// The start (README: mvn -q test-compile exec:exec): launches MainActivity on a Robolectric device
// (SDK 35) as Android would, installs -Dapps, taps -Dtaps, prints each screen and writes -Dshot.
// It lives beside the tests because it needs Robolectric; it is no test, and surefire's *Test
// names leave it out.
package com.lornezo.deryos

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lornezo.deryos.id.IdActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

fun main() {
    // Native graphics only for a screenshot: the pinned runtime has none for Arm.
    if (!System.getProperty("shot").isNullOrEmpty()) System.setProperty("robolectric.graphicsMode", "NATIVE")
    val result = JUnitCore.runClasses(Device::class.java)
    result.failures.forEach { System.err.println(it.exception.message ?: it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Installs a launchable app on the Robolectric device, with a solid icon when [color] is given. */
internal fun installApp(context: Context, label: String, pkg: String, color: Int? = null, activity: String = "Main") {
    val pm = shadowOf(context.packageManager)
    val app = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    if (activity == "Main") pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = app })
    val info = ActivityInfo().apply { packageName = pkg; name = "$pkg.$activity"; applicationInfo = app; nonLocalizedLabel = label }
    pm.addOrUpdateActivity(info)
    pm.addIntentFilterForActivity(ComponentName(pkg, info.name),
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    if (color != null) pm.setApplicationIcon(pkg, BitmapDrawable(context.resources,
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }))
}

// A phone-sized screen, so that the denser presets still leave room for the grid.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
class Device {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** The activity on screen: IdActivity once a tap started it, else the (maybe recreated) MainActivity. */
    private var idScreen: Activity? = null
    private val top get() = idScreen ?: rule.activity

    private fun list(name: String) = System.getProperty(name).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @Test
    fun run() {
        for ((i, app) in list("apps").withIndex()) {
            val (label, pkg) = app.split('=', limit = 2)
            installApp(rule.activity, label, pkg, intArrayOf(0xFFE5484D.toInt(), 0xFF30A46C.toInt(), 0xFFF5A623.toInt(), 0xFF8E4EC6.toInt())[i % 4])
        }
        settle()
        show("start")
        for (label in list("taps")) {
            val nodes = rule.onAllNodes(SemanticsMatcher("has text or description $label") { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
            })
            val index = nodes.fetchSemanticsNodes().indexOfFirst { onTop(it) }
            if (index < 0) throw AssertionError("not on the screen: $label")
            runCatching { nodes[index].performScrollTo() }
            nodes[index].performClick()
            settle()
            shadowOf(rule.activity.application).nextStartedActivity?.let { intent ->
                val component = intent.component!!
                if (component.className == IdActivity::class.java.name) {
                    ActivityScenario.launch<IdActivity>(intent).onActivity { idScreen = it }
                    settle()
                } else println("started: ${component.packageName}/${component.className}")
            }
            show("tap $label")
        }
        System.getProperty("shot").orEmpty().ifEmpty { null }?.let { file ->
            val view = top.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("shot: $file")
        }
    }

    private fun onTop(node: SemanticsNode) = (node.root as? ViewRootForTest)?.view?.rootView == top.window.decorView

    /** Lets a boot screen run out, then the background icon loading land. */
    private fun settle() {
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(2500)
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
        Thread.sleep(300)
        rule.waitForIdle()
    }

    private fun show(step: String) {
        val items = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .filter { onTop(it) }
            .flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
            }
        println("== $step: ${top.javaClass.simpleName}, densityDpi ${top.resources.configuration.densityDpi}")
        println(items.joinToString(" | "))
    }
}
