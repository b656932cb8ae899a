/*
 * PagerAdapter for the advert carousel. instantiateItem builds a new ImageView for each page, adds
 * it to the container at full size and passes the advert picture to
 * SupserSchoolInfoAdapter.loadImage, which downloads it on a background thread. destroyItem
 * removes the same view, and isViewFromObject works because the page key is the view itself.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentalix.rock.safepus.adapter.bean.AdvBean;

import java.util.List;

/**
 * Home advert carousel: Integer.MAX_VALUE pages, page n showing advert n % size, so HomeActivity
 * can start in the middle and swipe both ways. Tapping a page opens the advert's link in the
 * browser.
 */
public class HomeAdvAdapter extends PagerAdapter {
    private List<AdvBean> advBeans;
    private Context context;

    public HomeAdvAdapter(List<AdvBean> advBeans, Context context) {
        this.advBeans = advBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, page 7 with 3 adverts shows advert 7 % 3 = 1.
        final AdvBean advBean = advBeans.get(position % advBeans.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setContentDescription(advBean.getTitle());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages without a link ignore taps; TextUtils.isEmpty treats both null and "" as
                // empty.
                if (!TextUtils.isEmpty(advBean.getLink())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advBean.getLink())));
                }
            }
        });
        // PagerAdapter requires the page to be added to the container here; destroyItem takes it
        // out again.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SupserSchoolInfoAdapter.loadImage(imageView, advBean.getUrl());
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
