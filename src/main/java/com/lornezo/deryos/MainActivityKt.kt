@file:JvmName("MainActivityKt")

package com.lornezo.deryos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lornezo.deryos.launcher.HomeScreen
import com.lornezo.deryos.settings.DisplaySettings
import com.lornezo.deryos.ui.theme.DeryOSTheme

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
            HomeScreen({ inSettings = true })
        }
    }
}
