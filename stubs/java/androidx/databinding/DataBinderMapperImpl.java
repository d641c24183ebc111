// Stand-in for the androidx data-binding runtime, which no registry serves: the top-level mapper
// that the build would generate, handing the app's own mapper on.
package androidx.databinding;

/** The mapper DataBindingUtil consults: the app's mapper and, through it, its dependencies. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lanlevia.DataBinderMapperImpl());
    }
}
