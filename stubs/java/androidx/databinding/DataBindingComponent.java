// Stand-in for the androidx data-binding runtime, which no registry serves: own code written from
// this app's callers.
package androidx.databinding;

/**
 * Marker for the object that supplies instance binding adapters. The app's bindings only pass it
 * through, so it declares no members.
 */
public interface DataBindingComponent {
}
