package com.github.library.item;

/**
 * Implemented by items that supply their own view type value.
 */
public interface ItemTypeProvider {
  /**
   * The item view type
   */
  int getItemType();
}
