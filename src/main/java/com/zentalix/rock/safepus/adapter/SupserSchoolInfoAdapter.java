/*
 * PagerAdapter base plus two static helpers, which HomeAdvAdapter, SupserAdapter and
 * PhotoWallAdapter also call. instantiateItem creates one ImageView per page with the scale type
 * from getScaleType, attaches it and calls loadImage. loadImage runs download on a new thread and
 * posts the bitmap through MAIN. download fetches bytes with PictureUtil.getNetImage and decodes
 * them.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentalix.zb.util.PictureUtil;

import java.io.IOException;
import java.util.List;

/**
 * Pager of school pictures, one page per image address in the list. Each page is an ImageView
 * that fills the pager; its picture is downloaded in the background.
 */
public class SupserSchoolInfoAdapter extends PagerAdapter {
    /** Downloaded pictures are handed to the views on the main thread through this. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private List<String> list;
    private Context context;

    public SupserSchoolInfoAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page per address; with an empty list the pager has no pages and instantiateItem is
        // never called.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo lets a subclass report more pages than images and cycle through them.
        ImageView imageView = new ImageView(context);
        // getScaleType is the hook subclasses override; here it returns FIT_XY, which stretches
        // the picture to fill the page.
        imageView.setScaleType(getScaleType());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, with 4 addresses, position 9 loads address 9 % 4 = 1.
        loadImage(imageView, list.get(position % list.size()));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.FIT_XY;
    }

    /**
     * Downloads url on a new thread and shows it in imageView, unless the view has been given
     * another address in the meantime. A failed download leaves the view as it is.
     */
    static void loadImage(final ImageView imageView, final String url) {
        // The tag is set before the thread starts, so a later call on the same view replaces it
        // and makes this result stale.
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = download(url);
                if (bm != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, the only thread that may touch the view;
                            // the tag check drops results for an address the view no longer shows.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bm);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** The image at url, or null when it cannot be fetched or decoded. */
    static Bitmap download(String url) {
        try {
            // A null byte array and an IOException both end in a null result.
            byte[] b = PictureUtil.getNetImage(url);
            // decodeByteArray also returns null for bytes that are not an image.
            return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
