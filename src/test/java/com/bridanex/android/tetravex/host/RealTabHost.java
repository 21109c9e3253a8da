package com.bridanex.android.tetravex.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Implements nothing of its own, so the framework's real TabHost runs in place of Robolectric's
 * fake; it stays a ShadowViewGroup, as a view group's shadow must.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
