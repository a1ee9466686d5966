/*
 * Registers the app package's binding mapper with the merged mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new dalvoto.videotomp3.ringtonemaker.DataBinderMapperImpl());
    }
}
