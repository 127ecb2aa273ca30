/*
 * Returns the layout constant for filling the parent, using FILL_PARENT below Froyo and
 * MATCH_PARENT otherwise through a small strategy chosen by SDK_INT.
 */
package com.tortevio.aquarius.utils;

import android.os.Build;
import android.view.ViewGroup.LayoutParams;

public class CompatibilityLayoutParams {
  
  /**
   * Builds a new strategy object on every call; nothing is cached.
   */
  private static Constants getInstance() {
    
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? new CompatibilityLayoutParamsPreFroyo() : new CompatibilityLayoutParamsPostFroyo();
  }
  
  public static int matchParent() {
    
    return getInstance().matchParent();
  }

  private static class CompatibilityLayoutParamsPreFroyo implements Constants {

    @Override
    public int matchParent() {
      
      return LayoutParams.FILL_PARENT;
    }
  }
  
  private static class CompatibilityLayoutParamsPostFroyo implements Constants {

    @Override
    public int matchParent() {
      
      return LayoutParams.MATCH_PARENT;
    }
  }
  
  private static interface Constants {
    
    public int matchParent();
  }
}
