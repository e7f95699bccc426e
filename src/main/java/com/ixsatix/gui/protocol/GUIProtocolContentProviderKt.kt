/*
 * Process-wide Context set by GUIProtocolContentProvider; reading it earlier throws.
 */
@file:JvmName("GUIProtocolContentProviderKt")

package com.ixsatix.gui.protocol

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
lateinit var guiContext: Context
