package com.tortafen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The platform's own TabHost, as on a phone: its tabs are added to its TabWidget (Robolectric's
 * default shadow keeps them in a list of its own and leaves the widget empty).
 */
@Implements(TabHost.class)
public class ShadowPlatformTabHost extends ShadowViewGroup {

    /** The platform's own tab spec, which the platform's TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowPlatformTabSpec {
    }
}
