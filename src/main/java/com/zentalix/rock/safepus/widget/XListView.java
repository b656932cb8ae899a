/*
 * Adds a header row and a footer to a ListView and turns vertical drags at either end into
 * resizing them: the header's layout height and the footer content's bottom margin measure the
 * pull. On release, onTouchEvent uses those sizes to decide whether to start a refresh or a load.
 * It then raises pullRefreshing or pullLoading and calls the listener, and the flag blocks repeats
 * until stopRefresh or stopLoadMore clears it. Every touch still goes on to ListView afterwards,
 * so normal scrolling works alongside.
 */
package com.zentalix.rock.safepus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;

/**
 * ListView with a pull-down-to-refresh header and a pull-up (or tap) to-load-more footer. The
 * header is list position 0. Each pull calls the listener once; the caller ends it with
 * stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {
    /** Finger travel is divided by this, so the header follows at a damped pace. */
    private static final float OFFSET_RADIO = 1.8f;
    /** Footer pull in px past which releasing loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no drag is being tracked; each release sets it back.
     */
    private float lastY = -1;
    private IXListViewListener listener;

    private View header;
    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * The size a pull must pass to start a refresh, and the size the header holds while
     * refreshing.
     */
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private View footer;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    /**
     * Starts false, with the footer content hidden, until setPullLoadEnable(true).
     */
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = View.inflate(context, R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
        // Read from the layout params rather than measured, so the value is known before any
        // layout pass.
        headerHeight = headerContent.getLayoutParams().height;
        // The header starts at height 0 and takes no room until pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);

        footer = View.inflate(context, R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Clears any load in flight, so the next pull or tap can call onLoadMore again.
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterLoading(false);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footer.setOnClickListener(null);
        }
    }

    /** Ends a refresh and hides the header. */
    public void stopRefresh() {
        if (pullRefreshing) {
            // The flag is cleared before resizing so that setHeaderVisibleHeight hides the spinner
            // and shows the normal hint.
            pullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    /** Ends a load-more and puts the footer back to its normal hint. */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so rows moving as the header grows do not change the
                // measured finger travel.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked down starts tracking here, giving a delta of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Acts when the top row shows and the header is already open or the finger moves
                // down; a 36 px move down grows the header by 36 / 1.8 = 20 px.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getLayoutParams().height > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight((int) (header.getLayoutParams().height + deltaY / OFFSET_RADIO));
                    // Keeps the list scrolled to the header while it grows.
                    setSelection(0);
                } else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // Same at the bottom, where the footer is the last row: an upward move has a
                    // negative delta, so -36 px adds 20 px of margin.
                    setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
                }
                break;
            default:
                // Release: a header pulled past its full height refreshes, a footer pulled past
                // PULL_LOAD_MORE_DELTA loads more. Both spring back.
                lastY = -1;
                // With headerHeight 60: releasing at 80 starts a refresh and settles at 60,
                // releasing at 40 collapses to 0, and releasing during a refresh returns to 60.
                if (enablePullRefresh && getFirstVisiblePosition() == 0) {
                    if (!pullRefreshing && header.getLayoutParams().height > headerHeight) {
                        pullRefreshing = true;
                        setHeaderVisibleHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (!pullRefreshing) {
                        setHeaderVisibleHeight(0);
                    } else {
                        setHeaderVisibleHeight(headerHeight);
                    }
                }
                // The margin always springs back to 0; only a pull past 50 px starts a load first.
                if (enablePullLoad && getFooterMargin() > 0) {
                    if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    setFooterMargin(0);
                }
                break;
        }
        // Passed on in every case, so the ListView still scrolls and handles clicks.
        return super.onTouchEvent(ev);
    }

    private void setHeaderVisibleHeight(int height) {
        // An upward drag over an open header can compute a negative height.
        if (height < 0) {
            height = 0;
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        // The hint follows this order: loading while refreshing, ready once pulled past full
        // height, normal otherwise.
        headerProgress.setVisibility(pullRefreshing ? View.VISIBLE : View.INVISIBLE);
        if (pullRefreshing) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else if (height > headerHeight) {
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private int getFooterMargin() {
        // This cast holds only while the footer content's parent is a LinearLayout.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = margin;
        footerContent.setLayoutParams(lp);
        // While loading, the hint is hidden and stays as setFooterLoading left it.
        if (!pullLoading) {
            footerHint.setText(margin > PULL_LOAD_MORE_DELTA
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private void setFooterLoading(boolean loading) {
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // Allows one onLoadMore per load, until stopLoadMore or setPullLoadEnable(true) clears the
        // flag.
        if (pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterLoading(true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * Receives the pull actions of an XListView.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
