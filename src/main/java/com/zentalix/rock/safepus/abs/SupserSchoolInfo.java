/*
 * Shows school-info images in a ViewPager and reports page changes, plus a swipe past the last
 * page, to subclasses. A subclass assigns fliSchoolImg and showschoolinfoResps, then calls
 * initImg, which flattens up to three image strings from each entry whose showable is 1 into list,
 * installs the adapter, registers this class as touch and page listener and calls imgloaded. Page
 * selection updates currentIndex while isFout is set and always calls showPicInfo; onTouch uses
 * currentIndex and list to detect the final swipe.
 */
package com.zentalix.rock.safepus.abs;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentalix.rock.safepus.adapter.SupserSchoolInfoAdapter;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 补充的校讯.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public abstract class SupserSchoolInfo extends SuperActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    private static final String TAG = SupserSchoolInfo.class.getSimpleName();
    protected final int IMG_BITMAP = 0;
    protected final int IMG_DRAWANLE = 1;
    /**
     * 图片的fliprimage
     */
    protected ViewPager fliSchoolImg;
    /**
     * 手势监听
     */
    protected GestureDetector listener;

    /**
     * 图片集合
     */
    protected List<ShowschoolinfoResp> showschoolinfoResps;

    protected ShowschoolinfoResp resp;

    private int imgBgType = IMG_BITMAP;

    /**
     * Set true by initImg; while false, onPageSelected stops updating currentIndex, so the
     * last-page check in onTouch works from a stale index.
     */
    public boolean isFout;

    /**
     * Image strings in pager order; its size bounds setCurDot and fixes which page is last.
     */
    private List<String> list;

    /**
     * X position, in pixels, of the latest ACTION_DOWN; move distance is measured from it.
     */
    private int lastX = 0;

    private int currentIndex = 0;

    /**
     * Lets onlastsliped fire once per initImg: cleared after the first trigger and set again only
     * by initImg.
     */
    private boolean isIntent;

    /**
     * 初始化操作
     */
    public void initImg() {

        list = new ArrayList<String>();
        isFout = true;
        isIntent = true;
        // The new adapter starts the pager on page 0.
        currentIndex = 0;
        // Example: entries with showable 1, 0, 1 holding 2, 3 and 1 non-empty images give three
        // strings, the first entry's two then the third entry's one. A null showschoolinfoResps
        // throws here.
        for (int i = 0; i < showschoolinfoResps.size(); i++) {
            ShowschoolinfoResp resp = showschoolinfoResps.get(i);
            int showable = resp.getShowable();
            if (showable == 1) {
                String image1 = resp.getImage1();
                String image2 = resp.getImage2();
                String image3 = resp.getImage3();
                if (!StringUtil.isNull(image1)) {
                    list.add(image1);
                }
                if (!StringUtil.isNull(image2)) {
                    list.add(image2);
                }
                if (!StringUtil.isNull(image3)) {
                    list.add(image3);
                }
            }
        }
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        fliSchoolImg.setOffscreenPageLimit(4);
        fliSchoolImg.setAdapter(new SupserSchoolInfoAdapter(list, this));
        fliSchoolImg.setOnTouchListener(this);
        fliSchoolImg.setOnPageChangeListener(this);
        imgloaded();
    }

    /**
     * 完成调用初始化工具
     *
     * @param imgBgType 0图片的处理
     *                  1是background
     */
    public void init(int imgBgType) {
        this.imgBgType = imgBgType;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                // Example: a press at x=400 dragged to x=250 gives 150 > 100, a leftward drag; it
                // fires only on the last page, so an empty list (last index -1) never fires it.
                // The boolean onlastsliped returns is ignored.
                if (lastX - event.getX() > 100 && currentIndex == list.size() - 1 && isIntent) {
                    /**
                     * 滑倒最后进行处理
                     */
                    onlastsliped();
                    isIntent = false;
                }
                break;
            default:
                break;

        }

        // Returning false leaves the event unconsumed, so the pager still scrolls.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (isFout) {
            setCurDot(position);
        }
        showPicInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置dot对应的位置
     *
     * @param positon
     */
    private void setCurDot(int positon) {
        // Out-of-range positions and repeats of the current index are ignored.
        if (positon < 0 || positon > (list.size() - 1) || currentIndex == positon) {
            return;
        }
        currentIndex = positon;
    }

    /**
     * 加载完成的抽象方法
     */
    public abstract void imgloaded();

    public abstract boolean onlastsliped();

    public abstract void showPicInfo(int positon);


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request; the runtime may skip the collection.
        System.gc();
    }
}
