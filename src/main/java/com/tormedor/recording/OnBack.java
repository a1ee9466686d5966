/*
 * Callbacks for a back click, an item image click with a flag, and an open-and-share load with an
 * Integer.
 */
package com.tormedor.recording;

public interface OnBack {
    void onBackClick(String str);

    void onClickItemImage(boolean z, String str);

    void onLoadOpenAndShare(String str, Integer num);
}
