/*
 * Shows a focusable popup centred over the parent activity with three buttons, and reports the
 * pressed button to the PopCallback as an OPERA code, together with the object stored by setData.
 * showPopWindow inflates the layout, then creates and shows the window, and only then runs
 * initView and initEvent. The buttons are therefore looked up only after the view exists, and
 * initEvent must follow initView. Each button calls the callback first and then dismisses the
 * window.
 */
package com.zentalix.rock.safepus.asubview;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.IRockView;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.zb.util.PhoneUtil;

public class ShowSycLocalLinkinfoPop implements IRockView
{

    SuperActivity parent;
    private Object data;
    private PopCallback popCallback;
    PopupWindow popupWindow;
    View showView;
    private Button Button_canel;
    private Button Button_syclink;
    private Button Button_smscloud;

    public ShowSycLocalLinkinfoPop(SuperActivity parent, PopCallback popCallback)
    {
        this.parent = parent;
        this.popCallback = popCallback;
    }

    @SuppressWarnings("deprecation")
    public void showPopWindow()
    {
        showView = parent.getLayoutInflater().inflate(R.layout.pop_syc_local_linkman, null);
        showView.setBackgroundResource(R.drawable.xml_rounded_corners_view);

        // Reads the first entry of elements 2 and 0 of the array PhoneUtil returns; each is cast
        // to Integer[], so those positions must hold Integer[] values.
        int sw = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[2])[0];
        int scrW = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[0])[0];

        // Integer division: with 480 and 1080, 480/160 = 3, 3*30 = 90, so cw = 1080 - 90 = 990.
        int cw = scrW - sw / 160 * 30;
        int ch = LayoutParams.WRAP_CONTENT;
        // Height wraps the content; the last argument makes the window focusable, so it takes key
        // and touch focus while shown.
        popupWindow = new PopupWindow(showView, cw, ch, true);
        popupWindow.setBackgroundDrawable(parent.getResources().getDrawable(
                R.drawable.xml_rounded_corners_pop));

        // Centred with no offset against the parent's LinearLayout_pop view, which must be in the
        // activity's current layout; the buttons are wired only after this returns.
        popupWindow.showAtLocation((View) parent.findViewById(R.id.LinearLayout_pop), Gravity.CENTER, 0,
                0);
        initView();
        initEvent();

    }

    /**
     * Values are 0, 2 and 3; no button here sends 1.
     */
    public interface OPERA
    {
        int CANEL = 0;
        int SYC_LINK_ALL = 2;
        int SMS_CLOUD_ALL = 3;
    }

    @Override
    public void initView()
    {
        Button_canel = (Button) showView.findViewById(R.id.Button_canel);
        Button_syclink = (Button) showView.findViewById(R.id.Button_syclink);
        Button_smscloud = (Button) showView.findViewById(R.id.Button_smscloud);

    }

    @Override
    public void initEvent()
    {
        Button_canel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback runs while the window is still showing; an exception from dismiss
                // is dropped, but one from the callback escapes before dismiss is reached.
                popCallback.callback(OPERA.CANEL, getData());
                try
                {
                    popupWindow.dismiss();
                } catch (Exception e)
                {
                }
            }
        });
        Button_syclink.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same order as cancel: report SYC_LINK_ALL, then close.
                popCallback.callback(OPERA.SYC_LINK_ALL, getData());
                try
                {
                    popupWindow.dismiss();
                } catch (Exception e)
                {
                }
            }
        });
        Button_smscloud.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popCallback.callback(OPERA.SMS_CLOUD_ALL, getData());
                try
                {
                    popupWindow.dismiss();
                } catch (Exception e)
                {
                }
            }
        });
    }

    @Override
    public void initData()
    {

    }

    /**
     * Returns whatever setData last stored, or null if never set; the same object goes to the
     * callback for every button.
     */
    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

}
