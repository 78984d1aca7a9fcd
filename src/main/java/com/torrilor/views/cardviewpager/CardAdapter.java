/*
 * Contract for card adapters, plus a shared elevation multiplier constant.
 */
package com.torrilor.views.cardviewpager;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;
    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);

}
