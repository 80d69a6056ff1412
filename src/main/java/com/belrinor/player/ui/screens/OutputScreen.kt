package com.belrinor.player.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.viewmodels.OutputViewModel

// PLACEHOLDER: replaced by the output job.
@Composable
fun OutputScreen(viewModel: OutputViewModel = viewModel()) { Text("output") }

@Composable
fun renameButton(viewModel: OutputViewModel, name: MutableState<String>, show: MutableState<Boolean>) {}

@Composable
fun cancelButton(state: MutableState<Boolean>) {}

@Composable
fun dismissButton(state: MutableState<Boolean>) {}

@Composable
fun nameTextField(state: MutableState<String>) {}

@Composable
fun nicknameDialogContent(device: State<String?>, nickname: MutableState<String>) {}
