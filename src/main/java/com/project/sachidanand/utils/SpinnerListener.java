/*
 * Listener handed a list of selected items of any element type.
 */
package com.project.sachidanand.utils;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<?> items);
}
