/*
 * Robolectric tests that drive MainActivity through a Compose rule. They cover the timed boot
 * screen, display density presets stored by DisplayPrefs and applied when the activity is
 * recreated, and the ordering of the home grid. They also check the launch intents for tapped
 * tiles, the settings screen and the resource ids. Fake launchable apps come from installApp. Most
 * tests first call boot(), which holds the main clock, steps it 2500 ms past the boot screen, then
 * lets it run again, before they look for home or settings nodes.
 */
package com.lornezo.deryos

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lornezo.deryos.id.IdActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class DeryOSTest {
    /**
     * A fresh MainActivity is launched for each test; rule.activity follows it through
     * scenario.recreate(), as the density checks rely on.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Read from the application context rather than the activity, because a stored preset
     * overrides the activity's configuration; tests compare against it to show that no preset is
     * in force.
     */
    private val deviceDpi get() = rule.activity.applicationContext.resources.configuration.densityDpi

    /** Lets the boot screen run out, then lets the clock run on its own. */
    private fun boot() {
        // Auto-advance is off during the step so exactly 2500 ms pass, which bootScreenThenHome
        // shows is enough for the home screen to replace the boot screen.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(2500)
        rule.mainClock.autoAdvance = true
    }

    /**
     * Matches the exact text, scrolls the node into view, then clicks; it fails if no node or
     * several nodes carry that text.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun bootScreenThenHome_andStoredDensityApplies() {
        // Holding the clock makes the frames exact: at 2000 ms the boot texts show, and at 2500 ms
        // the home text has replaced them.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(2000)
        rule.onNodeWithText("LORNEZO").assertExists()
        rule.onNodeWithText("POWERED").assertExists()
        rule.onNodeWithText("VANTORCODE").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(500)
        rule.onNodeWithText("LORNEZO").assertDoesNotExist()
        rule.onNodeWithText("VANTORCODE").assertExists()
        assertEquals(deviceDpi, rule.activity.resources.configuration.densityDpi)

        // Storing a preset has no effect until the activity is recreated, which also starts the
        // boot screen again, so LORNEZO reappears.
        DisplayPrefs.save(rule.activity, DisplayPrefs.presets[2])
        rule.activityRule.scenario.recreate()
        assertEquals(460, rule.activity.resources.configuration.densityDpi)
        rule.onNodeWithText("LORNEZO").assertExists()
    }

    @Test
    fun homeGridShowsBuiltInsThenInstalledAppsSortedByLabel() {
        val context = rule.activity
        installApp(context, "beta", "com.b")
        installApp(context, "Alpha", "com.a", color = 0xFF4F8CFF.toInt())
        installApp(context, "Charlie", "com.c")
        // A second launcher activity with the same label and package, plus a blank label next; the
        // expected list has one Charlie tile and no blank tile.
        installApp(context, "Charlie", "com.c", activity = "Second")
        installApp(context, " ", "com.blank")
        val clock = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The time is read before and after boot so the clock check still passes if the minute
        // turns during the test.
        val before = clock.format(Date())
        boot()
        // Icons load after boot, so this waits until Alpha's content description appears before
        // reading the grid.
        rule.waitUntil { rule.onAllNodes(hasContentDescription("Alpha"), true).fetchSemanticsNodes().isNotEmpty() }
        // Sorting by top, then left, gives grid reading order; each tile's label is the last text
        // merged into its clickable node.
        val tiles = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
            .map { it.config.getOrNull(SemanticsProperties.Text)!!.last().text }
        // Four built-in tiles come first, then the installed apps including DeryOS itself, sorted
        // without regard to case: lowercase beta sits between Alpha and Charlie.
        assertEquals(listOf("Market", "VantorAI", "Vantorcode ID", "Settings", "Alpha", "beta", "Charlie", "DeryOS"), tiles)
        // Alpha has its icon; the others show their first letter.
        rule.onNodeWithText("A", useUnmergedTree = true).assertDoesNotExist()
        rule.onNodeWithText("B", useUnmergedTree = true).assertExists()
        rule.onNode(hasText(before) or hasText(clock.format(Date()))).assertExists()
    }

    @Test
    fun tappingAnAppStartsItsLaunchIntent_andOneWithoutIsIgnored() {
        installApp(rule.activity, "Alpha", "com.a")
        installApp(rule.activity, "Gone", "com.gone")
        boot()
        click("Alpha")
        // nextStartedActivity removes the intent it returns, so the null check below only sees
        // what the second tap started.
        assertEquals(ComponentName("com.a", "com.a.Main"), shadowOf(rule.activity.application).nextStartedActivity.component)
        // Removing Gone's launcher filter after boot leaves its tile on screen but gives it no
        // launch intent.
        shadowOf(rule.activity.packageManager).clearIntentFilterForActivity(ComponentName("com.gone", "com.gone.Main"))
        click("Gone")
        assertNull(shadowOf(rule.activity.application).nextStartedActivity)
    }

    @Test
    fun settingsTileOpensDisplay_andBackReturnsHome() {
        boot()
        click("Settings")
        rule.onNodeWithText("Display").assertExists()
        for (preset in DisplayPrefs.presets) {
            rule.onNodeWithText(preset.label).assertExists()
            rule.onNodeWithText("${preset.detail} · ${preset.dpi} dpi").assertExists()
        }
        // With no preset stored, FHD+ is the row marked as selected.
        rule.onNode(hasText("FHD+") and hasContentDescription("Selected")).assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("VANTORCODE").assertExists()
    }

    @Test
    fun pickingAPresetStoresItAndRecreatesAtItsDensity() {
        boot()
        click("Settings")
        // Tapping a preset stores it and recreates the activity at 460 dpi, which restarts the
        // boot screen; hence the second boot() below.
        click("QHD+")
        assertEquals(460, DisplayPrefs.currentDpi(rule.activity))
        assertEquals("qhd", DisplayPrefs.currentKey(rule.activity))
        assertEquals(460, rule.activity.resources.configuration.densityDpi)
        boot()
        click("Settings")
        rule.onNode(hasText("QHD+") and hasContentDescription("Selected")).assertExists()
    }

    @Test
    fun deviceDefaultClearsTheStoreAndRecreatesAtDeviceDensity() {
        // A preset is stored first so that the device default has something to clear.
        DisplayPrefs.save(rule.activity, DisplayPrefs.presets[0])
        rule.activityRule.scenario.recreate()
        boot()
        click("Settings")
        click("Use the device default")
        // A value of 0 means no density is stored.
        assertEquals(0, DisplayPrefs.currentDpi(rule.activity))
        assertEquals(deviceDpi, rule.activity.resources.configuration.densityDpi)
        boot()
        click("Settings")
        rule.onNode(hasText("FHD+") and hasContentDescription("Selected")).assertExists()
    }

    @Test
    fun vantorcodeIdTileStartsIdActivity() {
        boot()
        click("Vantorcode ID")
        val started = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(IdActivity::class.java.name, started.component!!.className)
        // The flags must equal exactly these two, so adding any other flag to the tile's intent
        // fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.flags)
    }

    @Test
    fun resourcesAnswerToRJavaIds() {
        val activity = rule.activity
        assertEquals("DeryOS", activity.getString(R.string.app_name))
        assertEquals(R.mipmap.ic_launcher, activity.applicationInfo.icon)
        assertEquals(R.style.Theme_DeryOS, activity.applicationInfo.theme)
        // Fails if the launcher foreground drawable cannot be loaded from its R id.
        activity.getDrawable(R.drawable.ic_launcher_foreground)!!
    }
}
