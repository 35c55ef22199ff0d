// Stand-in: the Vantorcode ID account service behind this screen is a sign-in service, which is
// not rebuilt here. The page shows its title in the app's look; nothing signs in.
package com.lornezo.deryos.id

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lornezo.deryos.ui.theme.DeryNavy
import com.lornezo.deryos.ui.theme.DeryOSTheme
import com.lornezo.deryos.ui.theme.DerySilver

/**
 * Activity whose only content is the Compose tree set in onCreate; it keeps no fields, so a
 * recreation rebuilds the same column.
 */
class IdActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must be called, otherwise Android throws once onCreate returns.
        super.onCreate(savedInstanceState)
        setContent {
            DeryOSTheme {
                // Fills the window with the navy background, pads the top by the status bar inset
                // so the title is not drawn under the bar, then adds 20 dp on each side.
                Column(
                    modifier = Modifier.fillMaxSize()
                        .background(DeryNavy)
                        .padding(WindowInsets.statusBars.asPaddingValues())
                        .padding(horizontal = 20.dp),
                ) {
                    // Bold 21 sp title in the theme's silver; IdActivityTest finds this node by
                    // its exact text, so changing the string breaks that test.
                    Text("Vantorcode ID", color = DerySilver, fontSize = 21.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 22.dp, bottom = 18.dp))
                }
            }
        }
    }
}
