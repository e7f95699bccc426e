package androidx.databinding;

/** The app-level mapper DataBindingUtil creates: the module mappers of the build, merged. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelvivia.app.DataBinderMapperImpl());
    addMapper(new com.ixsatix.module.ttxs.video.template.DataBinderMapperImpl());
    addMapper(new com.ixsatix.focoimagepicker.DataBinderMapperImpl());
    addMapper(new com.ixsatix.video.DataBinderMapperImpl());
  }
}
