/*
 * Launches IdActivity on its own through a Compose rule and checks that its title text is present;
 * no clock handling is needed because that screen has no timed phase.
 */
package com.lornezo.deryos

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lornezo.deryos.id.IdActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class IdActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<IdActivity>()

    @Test
    fun showsItsTitle() {
        rule.onNodeWithText("Vantorcode ID").assertExists()
    }
}
