/*
 * Single callback through which a listener is told a new friction value.
 */
package com.example.android.view;

public interface ConfigurationFragmentCallbacks {

    public void onFrictionChanged(float friction);
}
