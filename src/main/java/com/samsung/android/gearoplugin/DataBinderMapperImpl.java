/*
 * Tells the data-binding runtime which generated binding class to build for each of this module's
 * six layouts, and maps between tags, layout ids and binding-variable names. A layout id is first
 * turned into a small local number. The root view's tag is then checked against the one tag that
 * layout must carry before a binding is built. Unknown layouts give null, so the runtime can try
 * the mappers listed by collectDependencies. The two nested lookup tables fill on first use
 * through class initialization.
 */
package com.samsung.android.gearoplugin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.databinding.ActivitySettingFallDetectBindingImpl;
import com.samsung.android.gearoplugin.databinding.ActivitySettingSendSosesBindingImpl;
import com.samsung.android.gearoplugin.databinding.ActivitySettingSosBindingImpl;
import com.samsung.android.gearoplugin.databinding.ActivitySettingSosIntroBindingImpl;
import com.samsung.android.gearoplugin.databinding.ServicesListLayoutBindingImpl;
import com.samsung.android.gearoplugin.databinding.SettingsListLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSETTINGFALLDETECT = 1;

  private static final int LAYOUT_ACTIVITYSETTINGSENDSOSES = 2;

  private static final int LAYOUT_ACTIVITYSETTINGSOS = 3;

  private static final int LAYOUT_ACTIVITYSETTINGSOSINTRO = 4;

  private static final int LAYOUT_SERVICESLISTLAYOUT = 5;

  private static final int LAYOUT_SETTINGSLISTLAYOUT = 6;

  /**
   * Maps R.layout ids to the local numbers 1 to 6. SparseIntArray.get returns 0 for any id not put
   * here, which is why 0 is never used as a local number.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_fall_detect, LAYOUT_ACTIVITYSETTINGFALLDETECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_send_soses, LAYOUT_ACTIVITYSETTINGSENDSOSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_sos, LAYOUT_ACTIVITYSETTINGSOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_sos_intro, LAYOUT_ACTIVITYSETTINGSOSINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.services_list_layout, LAYOUT_SERVICESLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_list_layout, LAYOUT_SETTINGSLISTLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts go straight to null; for example, a layout from another module gets 0 from
    // the lookup.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view without a tag cannot be matched to a layout variant, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSETTINGFALLDETECT: {
          // Each layout accepts exactly one tag, ending in _0. A view carrying any other tag is
          // rejected rather than bound with the wrong class.
          if ("layout/activity_setting_fall_detect_0".equals(tag)) {
            return new ActivitySettingFallDetectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_fall_detect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSENDSOSES: {
          if ("layout/activity_setting_send_soses_0".equals(tag)) {
            return new ActivitySettingSendSosesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_send_soses is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOS: {
          if ("layout/activity_setting_sos_0".equals(tag)) {
            return new ActivitySettingSosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_sos is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOSINTRO: {
          if ("layout/activity_setting_sos_intro_0".equals(tag)) {
            return new ActivitySettingSosIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_sos_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICESLISTLAYOUT: {
          if ("layout/services_list_layout_0".equals(tag)) {
            return new ServicesListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for services_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSLISTLAYOUT: {
          if ("layout/settings_list_layout_0".equals(tag)) {
            return new SettingsListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_list_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In the multi-root variant only the first view's tag is checked, and the result is null for
    // every layout here, including known ones.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the switch in getDataBinder: a tag such as layout/activity_setting_sos_0 gives
    // R.layout.activity_setting_sos, while a null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 16.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The runtime also searches these two mappers, from the base adapters library and the weather
    // provider module, for layouts and variable names not found here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.samsung.android.weather.gear.provider.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse table of BR. Each entry must carry the same number and name as the matching BR
   * constant, or a lookup by id returns the wrong name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "clickHandler");
      sKeys.put(3, "data");
      sKeys.put(4, "entity");
      sKeys.put(5, "fragment");
      sKeys.put(6, "icon");
      sKeys.put(7, "listListener");
      sKeys.put(8, "listener");
      sKeys.put(9, "location");
      sKeys.put(10, "model");
      sKeys.put(11, "position");
      sKeys.put(12, "provider");
      sKeys.put(13, "spayVisible");
      sKeys.put(14, "subHeaderTitle");
      sKeys.put(15, "typeModel");
      sKeys.put(16, "viewModel");
    }
  }

  /**
   * Tag-to-layout table for getLayoutId. Its keys are the same tags that the switch in
   * getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_setting_fall_detect_0", R.layout.activity_setting_fall_detect);
      sKeys.put("layout/activity_setting_send_soses_0", R.layout.activity_setting_send_soses);
      sKeys.put("layout/activity_setting_sos_0", R.layout.activity_setting_sos);
      sKeys.put("layout/activity_setting_sos_intro_0", R.layout.activity_setting_sos_intro);
      sKeys.put("layout/services_list_layout_0", R.layout.services_list_layout);
      sKeys.put("layout/settings_list_layout_0", R.layout.settings_list_layout);
    }
  }
}
