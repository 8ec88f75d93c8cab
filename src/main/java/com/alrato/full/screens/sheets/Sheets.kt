/*
 * Each function shows one screen as it stands, so a sheet name leads straight to WebViewDialog,
 * AddCard, VoiceInputScreen or VoiceNoPermission with nothing added around it.
 */
package com.alrato.full.screens.sheets

import androidx.compose.runtime.Composable
import com.alrato.full.screens.WebViewDialog
import com.alrato.full.screens.order.AddCard
import com.alrato.full.screens.voice.VoiceInputScreen
import com.alrato.full.screens.voice.VoiceNoPermission

// Sheets by the names processSheet opens them with.

@Composable fun WebViewSheet() = WebViewDialog()
@Composable fun FormAddCardSheet() = AddCard()
@Composable fun VoiceInputSheet() = VoiceInputScreen()
@Composable fun VoiceInputRequireAllowMicroSheet() = VoiceNoPermission()
