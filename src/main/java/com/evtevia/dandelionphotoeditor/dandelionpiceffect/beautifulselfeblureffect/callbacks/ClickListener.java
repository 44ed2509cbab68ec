/*
 * Callback reporting a clicked view together with its item.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks;

import android.view.View;

public interface ClickListener<T> {
    void onClick(View view, T item);
}
