package com.dranelor.liberation.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

class ComposeExample {

    /**
     * Shows WelcomeCard in the IDE preview pane.
     */
    @Preview
    @Composable
    fun SimpleCardPreview() {
        WelcomeCard()
    }

    @Composable
    fun WelcomeCard() {
        // The padding comes before the card in the chain, so it spaces the card from its parent.
        Card(modifier = Modifier.padding(16.dp)) {

        }
    }
}
