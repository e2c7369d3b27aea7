/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.alvivik.highwaypatrol.ui.user.update;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
