package com.dranelor.liberation.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.dranelor.liberation.R
import com.dranelor.liberation.compose.HomeToolbar
import com.dranelor.liberation.compose.TextItemComponent

/**
 * Preview functions take no parameters, so every argument below is a fixed resource id chosen for
 * rendering in the IDE.
 */
@Preview
@Composable
fun SimpleConstraintLayoutComponentPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


    // colorBg receives a drawable resource id while colorTxt receives a color resource id.
    TextItemComponent(
        title = stringResource(R.string.mes_articles),
        colorTxt = R.color.black,
        colorBg = R.drawable.bg_button_article,
    )}
}

@Preview
@Composable
fun HomeToolbarPreview() {
    HomeToolbar()
}
