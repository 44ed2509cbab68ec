/* Stand-in for android.arch.lifecycle (not served by the registry), which the support 28 libraries link against. */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
