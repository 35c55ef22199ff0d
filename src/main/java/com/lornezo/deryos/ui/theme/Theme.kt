/*
 * Defines the DeryOS colors and a Material 3 theme that always applies the dark scheme built from
 * them.
 */
package com.lornezo.deryos.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * DeryOS palette: navy backgrounds, blue as the primary color, silver for
 * secondary text.
 */
val DeryNavy        = Color(0xFF050A18)
val DeryNavyRaised  = Color(0xFF0A1229)
val DeryBlue        = Color(0xFF2F6BFF)
val DeryBlueBright  = Color(0xFF4F8CFF)
val DerySilver      = Color(0xFFC7D2E5)
val DeryWhite       = Color(0xFFF7FAFF)
val DeryDim         = Color(0xFF8497B8)

/**
 * Only these seven roles are set; every other role, such as error or outline, keeps the
 * darkColorScheme default.
 */
private val DeryColors = darkColorScheme(
    primary = DeryBlue,
    onPrimary = DeryWhite,
    secondary = DeryBlueBright,
    background = DeryNavy,
    onBackground = DeryWhite,
    surface = DeryNavyRaised,
    onSurface = DerySilver,
)

@Composable
fun DeryOSTheme(content: @Composable () -> Unit) {
    // The device's light or dark setting is never checked.
    MaterialTheme(colorScheme = DeryColors, content = content)
}
