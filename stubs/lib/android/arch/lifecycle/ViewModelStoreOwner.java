/* Stand-in for android.arch.lifecycle (not served by the registry), which the support 28 libraries link against. */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
