/*
 * Abstract BaseAdapter that owns its item list, which starts empty, and answers count, item and id
 * from that list; getView is left to subclasses. RockOnClickListener lets a subclass attach a
 * click listener that remembers the item it was made for.
 */
package com.zentalix.rock.safepus.asubview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a plain list of items. Subclasses build each row in getView; callers fill
 * getItems() and then call notifyDataSetChanged.
 */
public abstract class RockViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created here and never replaced. getItems returns this same list, so changes made through it
     * are what getCount sees.
     */
    private List<Object> items = new ArrayList<Object>();

    public RockViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items move.
        return position;
    }

    /**
     * Row click listener that carries the row's item; subclasses read it back with getResp().
     */
    public static abstract class RockOnClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is created, so a listener built for one row keeps its item even
         * after the row view is reused for another.
         */
        private Object resp;

        public RockOnClickListener(Object resp) {
            this.resp = resp;
        }

        public Object getResp() {
            return resp;
        }
    }
}
