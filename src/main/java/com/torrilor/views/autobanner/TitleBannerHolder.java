/*
 * Holder for ArtCircleContentBean pages that supplies no view: createView returns null and
 * UpdateUI does nothing.
 */
package com.torrilor.views.autobanner;

import android.content.Context;
import android.view.View;

import com.torrilor.bean.ArtCircleContentBean;

public class TitleBannerHolder implements CBPageAdapter.Holder<ArtCircleContentBean>{

    @Override
    public View createView(Context context) {
        return null;
    }
    @Override
    public void UpdateUI(final Context context, final int position, final ArtCircleContentBean data) {
    }

}
