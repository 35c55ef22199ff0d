/*
 * Shows a full-screen splash with a rounded "D" badge, two text lines and a thin progress bar,
 * then calls onFinished after a fixed wait. On first composition the effect sets the target
 * progress to 1, and the tween animates toward it over 1800 ms. The fill bar's width reads that
 * animated value. The effect waits 2200 ms in all, so the bar sits full for about 400 ms before
 * the callback runs.
 */
package com.lornezo.deryos

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lornezo.deryos.ui.theme.DeryBlue
import com.lornezo.deryos.ui.theme.DeryBlueBright
import com.lornezo.deryos.ui.theme.DeryNavy
import com.lornezo.deryos.ui.theme.DerySilver

import kotlinx.coroutines.delay

@Composable
fun BootScreen(onFinished: () -> Unit) {
    // Starts at 0 so the first frame shows an empty bar; the jump to 1 inside the effect gives the
    // animation something to move toward.
    var progress by remember { mutableStateOf(0f) }
    // Eases from the previous target to the new one over 1800 ms; the label only names the
    // animation for tooling.
    val anim by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(1800),
        label = "boot"
    )
    // Keyed on Unit, so it runs once per entry into composition. If the screen leaves before the
    // delay ends, the coroutine is cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        progress = 1f
        delay(2200)
        onFinished()
    }
    Box(
        Modifier.fillMaxSize().background(
            Brush.radialGradient(listOf(DeryNavy, DeryNavy.copy(alpha = 0.98f)))
        ),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                Modifier.size(78.dp).clip(RoundedCornerShape(22.dp))
                    .background(Brush.linearGradient(listOf(DeryBlue, DeryBlueBright))),
                contentAlignment = Alignment.Center
            ) { Text("D", color = DerySilver, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold) }

            Spacer(Modifier.height(22.dp))
            Text("LORNEZO", color = DerySilver, fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold, letterSpacing = 8.sp)
            Spacer(Modifier.height(8.dp))
            Text("POWERED", color = DerySilver.copy(alpha = 0.7f), fontSize = 11.sp,
                letterSpacing = 6.sp)
            Spacer(Modifier.height(30.dp))
            Box(
                Modifier.width(140.dp).height(3.dp).clip(RoundedCornerShape(9.dp))
                    .background(DerySilver.copy(alpha = 0.15f)),
                contentAlignment = Alignment.TopStart
            ) {
                // Width is 140 dp times the animated fraction, for example 0.5 gives 70 dp. It
                // matches the 140 dp track, so at 1 the fill covers it exactly.
                Box(
                    Modifier.width(140.dp * anim).height(3.dp).clip(RoundedCornerShape(9.dp))
                        .background(Brush.horizontalGradient(listOf(DeryBlue, DeryBlueBright)))
                )
            }
        }
    }
}
