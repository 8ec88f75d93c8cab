package com.alrato.full.screens.menu.support

import androidx.compose.runtime.Composable

// The support sheets, by the names processAppMenu opens them with.

@Composable fun SupportProblemsScreen() = SupportHelp()
@Composable fun SupportQuestionsScreen() = SupportQuestions()
