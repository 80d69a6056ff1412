package com.belrinor.player.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// PLACEHOLDER: replaced by the brand job.
@Composable
fun BrandScreen() { Text("brand") }

@Composable
fun Paragraph(text: String) { Text(text) }
