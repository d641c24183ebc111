// Stand-in for the androidx data-binding runtime, which no registry serves: the top-level mapper
// that the build would generate, handing the app's own mapper on.
package androidx.databinding;

/**
 * The mapper DataBindingUtil consults: the app's mapper and, through it, its dependencies. The
 * app's mapper is found by name, as stubs/ compiles apart from the app's sources.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APP_MAPPER = "com.lanlevia.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No data-binding mapper " + APP_MAPPER, e);
        }
    }
}
