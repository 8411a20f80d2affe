// Stand-in for android.databinding.DataBindingComponent: the data-binding compiler generates it per
// app, it is not run here, and no artifact serves it. The app's bindings use no binding-adapter
// instances, so it declares nothing.
package android.databinding;

public interface DataBindingComponent {
}
