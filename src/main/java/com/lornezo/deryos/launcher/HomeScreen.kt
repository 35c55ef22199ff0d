/*
 * Builds a Compose launcher home screen from two lists: a fixed set of built-in entries with
 * vector icons, and the launchable apps found through PackageManager. HomeScreen reads the app
 * list once. A coroutine on the IO dispatcher then fills a shared state map from package name to
 * bitmap icon, and because that map is snapshot state, tiles recompose as each icon arrives. Each
 * tile shows the first visual it has: the loaded bitmap, the entry's vector, or its first letter.
 * Built-in taps are routed by label and app taps by launch intent, while the dock below the grid
 * draws only built-in vectors.
 */
package com.lornezo.deryos.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.lornezo.deryos.id.IdActivity
import com.lornezo.deryos.ui.theme.DeryBlue
import com.lornezo.deryos.ui.theme.DeryBlueBright
import com.lornezo.deryos.ui.theme.DeryNavy
import com.lornezo.deryos.ui.theme.DerySilver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Built-in entries, shown first in the grid and in the dock. */
private val SYSTEM_ENTRIES = listOf(
    LauncherEntry("Market", vector = Icons.Outlined.Storefront),
    LauncherEntry("VantorAI", vector = Icons.Outlined.AutoAwesome),
    LauncherEntry("Vantorcode ID", vector = Icons.Outlined.Person),
    LauncherEntry("Settings", vector = Icons.Outlined.Settings),
)

/** Queries every installed, launchable app from the device PackageManager. */
private fun installedEntries(context: Context): List<LauncherEntry> {
    val pm = context.packageManager
    // An ACTION_MAIN intent in CATEGORY_LAUNCHER matches the activities that apps expose as
    // home-screen entry points.
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    // Results without activityInfo are dropped, and distinctBy keeps only the first activity per
    // package, so an app with two launcher activities yields one tile; blank labels are then
    // removed and the rest sorted case-insensitively, so "apps" comes before "Browser".
    return pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        .mapNotNull { ri ->
            val pkg = ri.activityInfo?.packageName ?: return@mapNotNull null
            LauncherEntry(ri.loadLabel(pm).toString(), pkg)
        }.distinctBy { it.packageName }
        .filter { it.label.isNotBlank() }
        .sortedBy { it.label.lowercase() }
}

/**
 * Home / launcher screen: a navy gradient background with the clock header, the app grid and the dock.
 */
@Composable
fun HomeScreen(onOpenSettings: () -> Unit = {}) {
    val context = LocalContext.current
    // remember with no keys runs the PackageManager query once per composition of HomeScreen, so
    // apps installed later appear only when the screen is composed anew.
    val entries = remember { installedEntries(context) }
    // Shared by the grid tiles and the dock; each write from the loader recomposes the readers of
    // that key.
    val icons = remember { mutableStateMapOf<String, ImageBitmap>() }
    // Resolve the installed app icons in the background so the grid shows actual app logos.
    LaunchedEffect(entries) {
        // Icon loading and bitmap conversion run off the main thread; LaunchedEffect keyed on
        // entries restarts only if the list instance changes, which the remember above prevents.
        withContext(Dispatchers.IO) {
            val pm = context.packageManager
            entries.forEach { entry ->
                val pkg = entry.packageName ?: return@forEach
                // A package removed since the query, or an icon that fails to convert, throws
                // inside runCatching and is skipped, leaving that tile on its letter fallback.
                runCatching { pm.getApplicationIcon(pkg).toBitmap().asImageBitmap() }
                    .onSuccess { icons[pkg] = it }
            }
        }
    }
    // Both strings are formatted once on first composition in the device locale and kept by
    // remember, so they show the moment the screen appeared; "HH:mm" is 24-hour, giving 09:05
    // rather than 9:05.
    val time = remember { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()) }
    val date = remember { SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(Date()) }

    // The radial gradient runs from navy at 55% alpha at the center to fully opaque navy from 45%
    // of the radius outward; the status bar inset keeps the header below the system bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(0f to DeryNavy.copy(alpha = 0.55f), 0.45f to DeryNavy, 1f to DeryNavy)
            )
            .padding(WindowInsets.statusBars.asPaddingValues()),
    ) {
        ClockHeader(time, date)

        // weight(1f) gives the grid all the height left between header and dock, so long app lists
        // scroll instead of pushing the dock off screen.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Built-in entries first, then the installed apps.
            items(SYSTEM_ENTRIES) { entry ->
                AppTile(entry, icon = null) {
                    // Routing compares label strings, so a label changed in SYSTEM_ENTRIES must be
                    // changed here too; NEW_TASK lets a non-Activity context start IdActivity, and
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                    // another.
                    when (entry.label) {
                        "Settings" -> onOpenSettings()
                        "Vantorcode ID" -> context.startActivity(Intent(context, IdActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                        else -> {}
                    }
                }
            }
            // Each tile reads icons[packageName], so it switches from its letter to the bitmap
            // once the loader stores that package's icon.
            items(entries) { entry ->
                AppTile(entry, icons[entry.packageName]) {
                    // getLaunchIntentForPackage returns null for an app removed after the query or
                    // lacking a launch intent, and the tap then does nothing.
                    entry.packageName?.let { pkg ->
                        context.packageManager.getLaunchIntentForPackage(pkg)?.let { context.startActivity(it) }
                    }
                }
            }
        }

        // Placed after the weighted grid, the dock keeps its natural height at the bottom of the
        // column.
        Dock(icons, SYSTEM_ENTRIES)
    }
}

/**
 * Draws a brand line above the given time and date; it renders exactly the strings it is passed
 * and keeps no clock of its own.
 */
@Composable
private fun ClockHeader(time: String, date: String) {
    Column(modifier = Modifier.padding(start = 22.dp, top = 26.dp, end = 22.dp, bottom = 20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "VANTORCODE",
                color = DeryBlueBright,
                fontSize = 10.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 4.sp,
            )
            Spacer(Modifier.size(8.dp))
            Text(
                "POWERED",
                color = DerySilver.copy(alpha = 0.55f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 4.sp,
            )
        }
        Spacer(Modifier.height(10.dp))
        // Negative letter spacing pulls the large thin digits closer together.
        Text(time, color = DerySilver, fontSize = 62.sp, fontWeight = FontWeight.Thin, letterSpacing = (-2).sp)
        Text(date.uppercase(), color = DerySilver.copy(alpha = 0.6f), fontSize = 11.sp, letterSpacing = 3.sp)
    }
}

/**
 * Draws one grid cell: a 58dp rounded tile above a one-line label, with the whole column as the
 * touch target.
 */
@Composable
private fun AppTile(entry: LauncherEntry, icon: ImageBitmap?, onClick: () -> Unit) {
    // Clip is applied before clickable so the press ripple follows the 20dp rounded shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 2.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The app icon if loaded, otherwise the entry's vector or its first letter on a gradient tile.
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(RoundedCornerShape(17.dp))
                .background(Brush.linearGradient(listOf(DeryBlue, DeryBlue.copy(alpha = 0.45f))))
                .border(1.dp, DerySilver.copy(alpha = 0.12f), RoundedCornerShape(17.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // Built-in entries are always passed icon = null, so they always reach the vector
            // branch; installed apps show their letter until the bitmap arrives.
            if (icon != null) {
                // Crop scales the bitmap to cover the full 58dp square, cutting any overflow
                // rather than letterboxing.
                Image(
                    bitmap = icon,
                    contentDescription = entry.label,
                    modifier = Modifier.size(58.dp).clip(RoundedCornerShape(17.dp)),
                    contentScale = ContentScale.Crop,
                    filterQuality = FilterQuality.High,
                )
            } else if (entry.vector != null) {
                Icon(entry.vector, contentDescription = entry.label, modifier = Modifier.size(26.dp), tint = DerySilver)
            } else {
                // take(1) then uppercase turns a label such as "maps" into "M".
                Text(
                    entry.label.take(1).uppercase(),
                    color = DerySilver,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // One line with an ellipsis keeps long names within the quarter-width column, so every row
        // keeps the same height.
        Text(
            entry.label,
            color = DerySilver.copy(alpha = 0.9f),
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Draws a rounded translucent bar holding one 50dp box per entry; only vectors are drawn, so an
 * entry without one leaves its box empty.
 */
@Composable
private fun Dock(icons: Map<String, ImageBitmap>, entries: List<LauncherEntry>) {
    // The navigation bar inset is added to the 14dp margin, so a 48dp bar gives 62dp; HomeScreen
    // pads only for the status bar, so the bottom inset is handled here.
    val bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 14.dp + bottom)
            .clip(RoundedCornerShape(26.dp))
            .background(DeryNavy.copy(alpha = 0.72f))
            .border(1.dp, DerySilver.copy(alpha = 0.1f), RoundedCornerShape(26.dp))
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // SpaceEvenly leaves equal gaps at both ends and between the boxes.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            entries.forEach { entry ->
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .background(DeryBlue.copy(alpha = 0.22f))
                        .border(1.dp, DerySilver.copy(alpha = 0.1f), RoundedCornerShape(15.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    if (entry.vector != null) {
                        Icon(entry.vector, contentDescription = entry.label, modifier = Modifier.size(24.dp), tint = DeryBlueBright)
                    }
                }
            }
        }
    }
}
