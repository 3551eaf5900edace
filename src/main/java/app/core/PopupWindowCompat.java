package app.core;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Chooses one PopupImpl per process from the API level. Each level inherits the overrides of the
 * levels below it.
 */
public class PopupWindowCompat {

  interface PopupImpl {
    void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff, int gravity);

    void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor);

    void setWindowLayoutType(PopupWindow popup, int layoutType);
  }

  /**
   * Below API 9, overlap and layout type are silently ignored. Below API 19, gravity is ignored as
   * well.
   */
  static class BaseImpl implements PopupImpl {
    @Override
    public void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff,
                               int gravity) {
      // gravity is ignored here
      popup.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      // Do nothing
    }

    @Override
    public void setWindowLayoutType(PopupWindow popup, int layoutType) {
      // Do nothing
    }
  }

  static class Api9Impl extends BaseImpl {
    @Override
    public void setWindowLayoutType(PopupWindow popup, int layoutType) {
      PopupWindowApi9.setWindowLayoutType(popup, layoutType);
    }
  }

  static class Api19Impl extends Api9Impl {
    @Override
    public void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff,
                               int gravity) {
      PopupWindowHelper.showPopup(popup, anchor, xoff, yoff, gravity);
    }
  }

  /**
   * The overlap flag goes through PopupWindowHelper2 on API 21-22 and through PopupWindowCompat2
   * from API 23.
   */
  static class Api21Impl extends Api19Impl {
    @Override
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      PopupWindowHelper2.setOverlapAnchor(popup, overlapAnchor);
    }
  }

  static class Api23Impl extends Api21Impl {
    @Override
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      PopupWindowCompat2.setOverlapAnchor(popup, overlapAnchor);
    }

    @Override
    public void setWindowLayoutType(PopupWindow popup, int layoutType) {
      PopupWindowCompat2.setWindowLayoutType(popup, layoutType);
    }
  }

  static PopupImpl impl;
  static {
    // Evaluated once at class load. impl never changes afterwards.
    final int version = Build.VERSION.SDK_INT;
    if (version >= 23) {
      impl = new Api23Impl();
    } else if (version >= 21) {
      impl = new Api21Impl();
    } else if (version >= 19) {
      impl = new Api19Impl();
    } else if (version >= 9) {
      impl = new Api9Impl();
    } else {
      impl = new BaseImpl();
    }
  }

  /**
   * Shows the popup window anchored to the given view, using the implementation for the running API level.
   */
  public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff, int gravity) {
    impl.showAsDropDown(popup, anchor, xoff, yoff, gravity);
  }

  /**
   * <p>Indicate whether this popup window should overlap its anchor view
   * when displayed as a drop-down.</p>
   *
   * @param popup the popup window
   * @param overlapAnchor true if popup should overlap its anchor
   */
  public static void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
    impl.setOverlapAnchor(popup, overlapAnchor);
  }

  /**
   * <p>Set up which window layout type is used of this PopupWindow.</p>
   *
   * @param popup the popup window
   * @param layoutType the window layout type
   */
  public static void setWindowLayoutType(PopupWindow popup, int layoutType) {
    impl.setWindowLayoutType(popup, layoutType);
  }
}
