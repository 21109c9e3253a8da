package com.bridanex.android.tetravex.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Implements nothing of its own, so the framework's real TabActivity runs in place of
 * Robolectric's fake; it stays a ShadowActivity, as every activity's shadow must.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {}
