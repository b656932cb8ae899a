/*
 * Fills rows of a shared base adapter with device responses through the fillRow callback, showing
 * each device's name, a photo decoded from its local image path, and an online or offline label.
 * One decode options object is built once and reused for every row.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.base.MyBaseAdapter;
import com.zentalix.rock.safepus.base.ViewHolder;
import com.zentalix.rock.safepus.widget.RoundImageView;
import com.zentalix.zb.http.vo.DevicelistResp;

import java.util.List;

public class DeviceShowAdapter extends MyBaseAdapter<DevicelistResp> {
    private Context context;
    private BitmapFactory.Options options;

    public DeviceShowAdapter(Context context, List<DevicelistResp> devicelistResps) {
        super(devicelistResps, context, R.layout.view_school_photo);
        this.context = context;
        options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution, with no downscaling.
        options.inSampleSize = 1;
    }

    @Override
    public void fillRow(ViewHolder holder, int position) {

        DevicelistResp devicelistResp = getList().get(position);

        TextView text = (TextView) holder.findView(R.id.text);
        TextView online = (TextView) holder.findView(R.id.online_tex);
        RoundImageView photo = (RoundImageView) holder.findView(R.id.photo);

        text.setText(devicelistResp.getName());
        // The file is decoded again on every bind; BitmapFactory returns null when the path is
        // missing or the file cannot be decoded, which leads to the gray fallback below.
        Bitmap bm = BitmapFactory.decodeFile(devicelistResp.getmImagePath(), options);
        if (bm != null) {
            photo.setScaleType(ImageView.ScaleType.CENTER);
            photo.setImageBitmap(bm);
        } else {
            photo.setScaleType(ImageView.ScaleType.CENTER);
            photo.setImageResource(com.zentalix.rock.commonlibrary.R.color.gray);
        }

        // Only the value 0 counts as offline; 1 or any other value shows the green online label.
        if (devicelistResp.getIsonline() == 0) {
            online.setText(context.getResources().getString(R.string.off_line));
            online.setTextColor(context.getResources().getColor(com.zentalix.rock.commonlibrary.R.color.gray_light));
        } else {
            online.setText(context.getResources().getString(R.string.on_line));
            online.setTextColor(context.getResources().getColor(com.zentalix.rock.commonlibrary.R.color.green));

        }
    }
}
