package androidx.databinding;

/**
 * The app declares no binding adapters with instances, so the component has no getters.
 */
public interface DataBindingComponent {
}
