package com.bridanex.android.tetravex.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Implements nothing, so the framework's real TabHost.TabSpec runs in place of Robolectric's fake. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {}
