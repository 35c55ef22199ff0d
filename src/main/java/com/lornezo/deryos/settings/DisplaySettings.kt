/*
 * Lists the display density presets from DisplayPrefs and puts a check icon on the one whose key
 * matches the selection held here. Tapping a preset updates that selection, saves the preset and
 * then calls recreate on whatever activityOf returns for the context, if anything. A second button
 * calls DisplayPrefs.reset and recreates the same way. Beyond the selected key and the scroll
 * position, the screen keeps no state, and it leaves navigation to onBack.
 */
package com.lornezo.deryos.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lornezo.deryos.DisplayPrefs
import com.lornezo.deryos.ui.theme.DeryBlue
import com.lornezo.deryos.ui.theme.DeryBlueBright
import com.lornezo.deryos.ui.theme.DeryNavy
import com.lornezo.deryos.ui.theme.DerySilver

@Composable
fun DisplaySettings(onBack: () -> Unit) {
    val context = LocalContext.current
    // The key is read from DisplayPrefs once, when this composable first enters composition; after
    // that, only the preset taps below change it.
    var selected by remember { mutableStateOf(DisplayPrefs.currentKey(context)) }

    // Both gradient stops are DeryNavy, so the fill is one flat colour. The status-bar padding
    // comes after verticalScroll, so it scrolls away with the content.
    Column(
        modifier = Modifier.fillMaxSize()
            .background(Brush.verticalGradient(listOf(DeryNavy, DeryNavy)))
            .verticalScroll(rememberScrollState())
            .padding(WindowInsets.statusBars.asPaddingValues())
            .padding(horizontal = 20.dp),
    ) {
        Row(
            modifier = Modifier.padding(top = 22.dp, bottom = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping comes before background and clickable so the tint and the press ripple both
            // follow the 12 dp rounded corners.
            Box(
                modifier = Modifier.size(38.dp).clip(RoundedCornerShape(12.dp))
                    .background(DeryBlue.copy(alpha = 0.16f))
                    .border(1.dp, DerySilver.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back",
                    modifier = Modifier.size(19.dp), tint = DerySilver)
            }
            Spacer(Modifier.size(14.dp))
            Text("Display", color = DerySilver, fontSize = 21.sp, fontWeight = FontWeight.Bold)
        }

        Text(
            "SCREEN RESOLUTION", color = DerySilver.copy(alpha = 0.55f),
            fontSize = 10.sp, letterSpacing = 3.sp,
        )
        Spacer(Modifier.height(10.dp))

        for (preset in DisplayPrefs.presets) {
            // Only one row is marked as long as the preset keys are distinct; two presets sharing
            // a key would both show the check.
            val isOn = preset.key == selected
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background((if (isOn) DeryBlue else DeryNavy).copy(alpha = if (isOn) 0.18f else 0.6f))
                    .border(1.dp,
                        if (isOn) DeryBlueBright.copy(alpha = 0.55f) else DerySilver.copy(alpha = 0.1f),
                        RoundedCornerShape(16.dp))
                    .clickable {
                        // The state is set first so the check moves at once, and the preset is
                        // saved before recreate so anything rebuilt can read it. If activityOf
                        // yields null, nothing is recreated.
                        selected = preset.key
                        DisplayPrefs.save(context, preset)
                        DisplayPrefs.activityOf(context)?.recreate()
                    }
                    .padding(horizontal = 16.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 gives the text column all the leftover width, which pushes the check
                // icon to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(preset.label, color = DerySilver, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(3.dp))
                    // A preset with dpi 320 reads as its detail text followed by " · 320 dpi".
                    Text("${preset.detail} · ${preset.dpi} dpi",
                        color = DerySilver.copy(alpha = 0.55f), fontSize = 11.sp)
                }
                if (isOn) Icon(Icons.Outlined.Check, "Selected",
                    modifier = Modifier.size(20.dp), tint = DeryBlueBright)
            }
        }

        Spacer(Modifier.height(6.dp))
        // What this is — and what it can't do yet.
        Box(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(DeryBlue.copy(alpha = 0.10f))
                .border(1.dp, DerySilver.copy(alpha = 0.10f), RoundedCornerShape(14.dp))
                .padding(15.dp),
        ) {
            Text(
                "DeryOS redraws its own interface at the density you pick, so icons, " +
                    "text and spacing rescale immediately. Changing the panel's true " +
                    "pixel count needs system privileges, which arrive with the AOSP " +
                    "build in Phase 5.",
                color = DerySilver.copy(alpha = 0.7f), fontSize = 12.sp, lineHeight = 18.sp,
            )
        }

        Spacer(Modifier.height(14.dp))
        Box(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .border(1.dp, DerySilver.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .clickable {
                    // Same order as a preset tap, reset first and then recreate, but no preset key
                    // is chosen here.
                    DisplayPrefs.reset(context)
                    DisplayPrefs.activityOf(context)?.recreate()
                }
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Use the device default", color = DerySilver.copy(alpha = 0.85f), fontSize = 13.sp)
        }
        // This bottom space keeps the reset button off the screen edge when the list is scrolled
        // to its end.
        Spacer(Modifier.height(26.dp))
    }
}
