// Stands in for the Aviary photo editor SDK (com.aviary.android.feather), which is not served:
// the output size the editor is asked for.
package com.aviary.android.feather.headless.utils;

public enum MegaPixels {
	Mp5
}
