package com.lornezo.deryos

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lornezo.deryos.launcher.HomeScreen
import com.lornezo.deryos.settings.DisplaySettings
import com.lornezo.deryos.ui.theme.DeryOSTheme

class MainActivity : ComponentActivity() {

    // Apply the stored density BEFORE the UI is created, so every dp in the composition uses the user's scale.
    override fun attachBaseContext(newBase: Context) {
        // Read from newBase because this activity's own resources are not usable until
        // super.attachBaseContext.
        val dpi = DisplayPrefs.currentDpi(newBase)
        super.attachBaseContext(
            if (dpi > 0) {
                // Copied so newBase's configuration stays untouched; a dpi of 0 keeps newBase as
                // is.
                val cfg = Configuration(newBase.resources.configuration)
                cfg.densityDpi = dpi
                newBase.createConfigurationContext(cfg)
            } else newBase,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw edge-to-edge under the system bars.
        enableEdgeToEdge()
        setContent { DeryOSApp() }
    }
}

// Boot screen first, then the home screen or the display settings.
@Composable
internal fun DeryOSApp() {
    // Plain remember, so activity recreation resets booted and the boot screen shows again.
    var booted by remember { mutableStateOf(false) }
    var inSettings by remember { mutableStateOf(false) }

    DeryOSTheme {
        // Boot takes precedence; inSettings is read only after booting.
        if (!booted) {
            BootScreen { booted = true }
        } else if (inSettings) {
            DisplaySettings(onBack = { inSettings = false })
        } else {
            HomeScreen(onOpenSettings = { inSettings = true })
        }
    }
}
