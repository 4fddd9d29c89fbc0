package com.fenbenia.justdrive;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

// On a device, AbsSpinner.setSelection() only asks for a layout, after which the listener hears of a real
// position (never -1). Robolectric's own ShadowAbsSpinner calls the listener at once with whatever it is given;
// this empty shadow takes its place (robolectric.properties), so the spinners run their real code.
@Implements(AbsSpinner.class)
@SuppressWarnings("rawtypes")
public class ShadowSpinnerReal extends ShadowAdapterView {
}
