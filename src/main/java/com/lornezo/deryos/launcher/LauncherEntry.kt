package com.lornezo.deryos.launcher

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A single tile in the launcher: a [label], plus an optional app [packageName]
 * and an optional icon [vector].
 */
data class LauncherEntry(
    val label: String,
    val packageName: String? = null,
    val vector: ImageVector? = null
)
