// Stand-in for android.arch.lifecycle 1.1.1 (not served here; support 28.0.0 links against it).
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
