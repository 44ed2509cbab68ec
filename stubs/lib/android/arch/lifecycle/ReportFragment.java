/* Stand-in for android.arch.lifecycle (not served by the registry), which the support 28 libraries link against. */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Unlike the library's ReportFragment, this one has no process-wide listener hook, so events reach
 * only the host activity's LifecycleRegistry.
 */
public class ReportFragment extends Fragment {
    private static final String TAG = "android.arch.lifecycle.ReportFragment";

    public static void injectIfNeededIn(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new ReportFragment(), TAG).commit();
            manager.executePendingTransactions();
        }
    }

    private void dispatch(Lifecycle.Event event) {
        if (getActivity() instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) getActivity()).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    @Override public void onActivityCreated(Bundle state) { super.onActivityCreated(state); dispatch(Lifecycle.Event.ON_CREATE); }
    @Override public void onStart() { super.onStart(); dispatch(Lifecycle.Event.ON_START); }
    @Override public void onResume() { super.onResume(); dispatch(Lifecycle.Event.ON_RESUME); }
    @Override public void onPause() { super.onPause(); dispatch(Lifecycle.Event.ON_PAUSE); }
    @Override public void onStop() { super.onStop(); dispatch(Lifecycle.Event.ON_STOP); }
    @Override public void onDestroy() { super.onDestroy(); dispatch(Lifecycle.Event.ON_DESTROY); }
}
