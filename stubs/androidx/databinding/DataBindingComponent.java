package androidx.databinding;

/**
 * Stand-in for AndroidX data binding's runtime (androidx.databinding:databinding-runtime, not served
 * by the registries here): the component that binding adapters are looked up in. The app declares
 * no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
