/*
 * Supplies one shared ZoomListener that adds no methods of its own, and the private constructor
 * keeps INSTANCE the only object of the class.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ZoomTouchListener;

final class NoOpCallback implements ZoomTouchListener.ZoomListener {
  static final ZoomTouchListener.ZoomListener INSTANCE = new NoOpCallback();

  private NoOpCallback() {
  }
}
