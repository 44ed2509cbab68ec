/* Stand-in for Robolectric's ViewAnimator shadow, which keeps the shown child apart from the real field that
   ImageSwitcher reads: with this shadow the real ViewAnimator code runs, as on a device. */
package stubs.widget;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup {
}
