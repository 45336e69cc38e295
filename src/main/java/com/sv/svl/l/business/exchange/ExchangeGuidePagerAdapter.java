package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of one section of the PayPal guide (ExchangeByPaypalFragment): one picture a page. The
 * section's caption is shown by the guide screen itself, so the page count must match its
 * caption array.
 */
abstract class ExchangeGuidePagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] pictures;

    ExchangeGuidePagerAdapter(Context context, int... pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setAdjustViewBounds(true);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageResource(pictures[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
