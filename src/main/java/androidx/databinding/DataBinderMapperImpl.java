package androidx.databinding;

/**
 * The mapper DataBindingUtil creates; it merges the app's mapper, whose dependencies (the base
 * adapters' mapper) are added through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // This is the only mapper added directly; others reach the merge through its dependencies.
        addMapper(new ir.norleria.android.DataBinderMapperImpl());
    }
}
