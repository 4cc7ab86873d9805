/*
 * Callback that row holders invoke with the adapter position and whether the press was long.
 */
package com.lormeno.feed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, boolean isLongClick);
}
