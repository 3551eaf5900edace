/*
 * Callback that receives an unmounted flag and the broadcast Intent behind it.
 */
package com.norsavia.shared;

import android.content.Intent;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public interface MountListener {
    void mediaChanged(boolean unmounted, Intent intent);
}
