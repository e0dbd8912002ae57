/*
 * Sets each page's alpha from its offset: 0 gives 1, 0.5 or -0.5 gives 0.5, and an offset of 1 or
 * more in either direction gives 0, so the page is invisible.
 */
package app;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades pages in and out as they slide.
 */
public class TabPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
