package com.belrinor.player.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belrinor.player.brand.BrandConfig

/** About page: the app's and the brand's paragraphs, then the website and portfolio links. */
@Composable
fun BrandScreen() {
    val context = LocalContext.current
    val open = { url: String ->
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        appAboutParagraph()
        brandAboutParagraphs()
        Button(onClick = { open(BrandConfig.WEBSITE_URL) }, modifier = Modifier.fillMaxWidth()) { websiteButtonContent() }
        OutlinedButton(onClick = { open(BrandConfig.STUDIO_URL) }, modifier = Modifier.fillMaxWidth()) { portfolioButtonContent() }
    }
}

@Composable
fun Paragraph(text: String) {
    Text(text, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Justify, modifier = Modifier.fillMaxWidth())
}
