// Stand-in for the top-level mapper the Android build generates: DataBindingUtil creates it and
// it hands every lookup to the app's mapper (com.calratro.iot.ddy.DataBinderMapperImpl) and its
// dependencies.
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.calratro.iot.ddy.DataBinderMapperImpl());
    }
}
