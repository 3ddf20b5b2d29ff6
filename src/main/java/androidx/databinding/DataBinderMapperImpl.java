package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil loads by this name: it merges the mappers of
 * the modules whose layouts the app binds (the app's own, whose dependencies bring the weather module's
 * and the common screens').
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.samsung.android.gearoplugin.DataBinderMapperImpl());
    }
}
