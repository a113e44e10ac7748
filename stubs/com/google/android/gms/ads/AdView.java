// Stand-in for the ad library's AdView: a plain view that keeps the request it is given; no network, no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest peticion;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest peticion) {
        this.peticion = peticion;
    }
}
