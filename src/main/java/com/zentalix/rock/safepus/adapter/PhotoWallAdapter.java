/*
 * ArrayAdapter of ShowschoolinfoResp for a GridView photo wall. getView binds each cell's title
 * and height, then loadBitmap looks up the image1 address in the LruCache. On a miss, loadBitmap
 * starts a thread that reads the file from the photowall cache directory or downloads it through
 * SupserSchoolInfoAdapter.download, stores the result in the LruCache and posts it to the main
 * thread. Callers set the cell size with setItemHeight, save to disk with flushCache and stop
 * loading with cancelAllTasks.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * School pictures wall: one square cell per school item with its first picture and its title.
 * Pictures are kept in memory, looked up in the disk cache next and downloaded last; flushCache
 * writes the pictures held in memory to the disk cache.
 */
public class PhotoWallAdapter extends ArrayAdapter<ShowschoolinfoResp> {
    private LayoutInflater inflater;
    /**
     * Disk cache directory under the app cache dir, holding one PNG per address, named by the
     * URL-encoded address.
     */
    private File cacheDir;
    /** Up to an eighth of the app's memory, counted in bytes. */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Stays 0 until setItemHeight is called; while it is 0, cells keep the height from their
     * layout.
     */
    private int itemHeight = 0;
    /**
     * volatile because worker threads and main-thread callbacks read it, while cancelAllTasks sets
     * it from another thread.
     */
    private volatile boolean cancelled = false;
    /**
     * Bound to the main looper so finished bitmaps are set on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cells always come from photo_wall_adapter_item, whatever textViewResourceId says; gridView is
     * the grid that shows this adapter and is not needed here.
     */
    public PhotoWallAdapter(Context context, int textViewResourceId, GridView gridView) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        cacheDir = new File(context.getCacheDir(), "photowall");
        // With a 256 MB heap limit this is 268,435,456 / 8 = 33,554,432 bytes, which is room for
        // 32 bitmaps of 512 × 512 ARGB_8888 at 1,048,576 bytes each.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled cell is reused, but its views are looked up on every call because no holder
        // is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_wall_adapter_item, parent, false);
        }
        ShowschoolinfoResp resp = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_wall_image);
        TextView titleView = (TextView) convertView.findViewById(R.id.photo_wall_title);
        titleView.setText(resp.getTitle());
        // The cell is resized only when a height is set and differs from the current one, which
        // avoids a layout request on every bind.
        if (itemHeight > 0 && imageView.getLayoutParams().height != itemHeight) {
            imageView.getLayoutParams().height = itemHeight;
            imageView.requestLayout();
        }
        // Runs on every bind, so a reused cell either gets the new item's picture or is cleared.
        loadBitmap(imageView, resp.getImage1());
        return convertView;
    }

    /** Makes every picture cell height pixels tall, so cells stay square to the column width. */
    public void setItemHeight(int height) {
        // An unchanged height is ignored; a new one rebinds every visible cell through
        // notifyDataSetChanged.
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        notifyDataSetChanged();
    }

    /** Writes the pictures held in memory that the disk cache lacks. */
    public void flushCache() {
        // The directory is created here because the load path only reads from it; mkdirs does
        // nothing when the directory already exists.
        cacheDir.mkdirs();
        // snapshot returns a copy, so loader threads can keep putting entries while this loop
        // runs.
        for (Map.Entry<String, Bitmap> entry : memoryCache.snapshot().entrySet()) {
            File file = cacheFile(entry.getKey());
            // Existing files are skipped, so an address already on disk is never rewritten.
            if (file.exists()) {
                continue;
            }
            try {
                OutputStream out = new FileOutputStream(file);
                // PNG ignores the quality value; loadBitmap reads the file back with
                // BitmapFactory.decodeFile.
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Starts no more loads, and loads still running show nothing. */
    public void cancelAllTasks() {
        cancelled = true;
    }

    private void loadBitmap(final ImageView imageView, final String url) {
        // The tag records which address the cell wants now, and the posted callback compares
        // against it.
        imageView.setTag(url);
        // A null address skips the lookup and leads to the cleared image below.
        Bitmap bm = url == null ? null : memoryCache.get(url);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        // Clearing first keeps a reused cell from showing the previous item's picture while the
        // new one loads.
        imageView.setImageDrawable(null);
        // With a null address or after cancellation, the cell stays blank and no thread is
        // started.
        if (url == null || cancelled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                // Disk first, network second. Downloads reach the disk only later, through
                // flushCache.
                final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath())
                        : SupserSchoolInfoAdapter.download(url);
                // A failed decode or download, or a cancellation while the thread ran, leaves the
                // cell blank and the memory cache unchanged.
                if (bitmap == null || cancelled) {
                    return;
                }
                // LruCache methods are synchronized, so the worker thread can put entries
                // directly.
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cell may have been reused for another item meanwhile.
                        if (!cancelled && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private File cacheFile(String url) {
        try {
            // URL-encoding turns the whole address into one file name: a "/" becomes %2F, so no
            // subfolders are created.
            return new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this line is never reached.
            throw new IllegalStateException(e);
        }
    }
}
