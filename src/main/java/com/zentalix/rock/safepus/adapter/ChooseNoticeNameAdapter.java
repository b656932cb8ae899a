/*
 * Adapts a two-level list of notice recipients, groups of ChooseNoticeNameBean with child beans,
 * to an ExpandableListView, with a check box per row and an outside "notify all" box. A group
 * click toggles the group and copies its state to every child. A child click toggles the child and
 * sets the group checked only if all its children are. Both paths then recompute the outside box
 * as all groups checked and redraw. Counts, items and ids all come from the beans.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.adapter.bean.ChooseNoticeNameBean;

import java.util.List;

public class ChooseNoticeNameAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<ChooseNoticeNameBean> list;
    // 通知对象，全部通知单选框
    private CheckBox noticeCheckBox;
    
    private static final String TAG = ChooseNoticeNameAdapter.class.getSimpleName();

    public ChooseNoticeNameAdapter(Context context, List<ChooseNoticeNameBean> list, CheckBox noticeCheckBox) {
        this.list = list;
        this.noticeCheckBox = noticeCheckBox;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChildItemCount();
    }

    @Override
    public ChooseNoticeNameBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public ChooseNoticeNameBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return list.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildItem(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group Item
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled views are reused without a holder, so the children are looked up on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_notice_item, null);
        }

        ChooseNoticeNameBean group = getGroup(groupPosition);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.group_notice_cb);
        cb.setChecked(group.isChecked());
        // 添加checkBox的状态分发
        cb.setOnClickListener(new GroupOnClickListener(groupPosition));

        TextView tv = (TextView) convertView.findViewById(R.id.group_notice_tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.group_notice_iv);
        iv.setImageResource(R.drawable.mail_grade);
        tv.setText(group.getName());
        // Groups are indented 20 pixels and children 30, which keeps children visually nested
        // under their group.
        iv.setPadding(20, 0, 0, 0);
        return convertView;
    }

    /**
     * Child Item
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 加载布局
            convertView = inflater.inflate(R.layout.child_notice_item, null);
        }

        ChooseNoticeNameBean child = getGroup(groupPosition).getChildItem(childPosition);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.child_notice_cb);
        cb.setChecked(child.isChecked());

        cb.setOnClickListener(new ChildOnClickListener(groupPosition, childPosition));

        TextView tv = (TextView) convertView.findViewById(R.id.child_notice_tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.child_notice_iv);
        iv.setImageResource(R.drawable.mail_class);
        tv.setText(child.getName());
        iv.setPadding(30, 0, 0, 0);
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group Item checkbox OnClickListener
     * 
     */
    private class GroupOnClickListener implements View.OnClickListener {
        private int groupPosition;

        public GroupOnClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // Toggles first and reads the result afterward. An unchecked group with three children
            // ends checked with all three children checked.
            getGroup(groupPosition).toggle();
            int childrenCount = getGroup(groupPosition).getChildItemCount();
            boolean isSelected = getGroup(groupPosition).isChecked();
            for (int i = 0; i < childrenCount; i++) {
                getGroup(groupPosition).getChildItem(i).setChecked(isSelected);
            }
            setNoticeCheckBox();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the positions of the bound child row, so a click on a recycled view acts on the row it
     * currently shows.
     */
    class ChildOnClickListener implements View.OnClickListener {
        private int childPosition;
        private int groupPosition;

        ChildOnClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            ChooseNoticeNameAdapter.this.handleClick(childPosition, groupPosition);
        }
    }

    public void setNoticeCheckBox() {
        // True only when every group is checked. An empty list leaves it true, so the outside box
        // gets checked.
        boolean isChecked = true;
        for (int i = 0; i < list.size(); i++) {
            boolean checked = list.get(i).isChecked();
            if (!checked) {
                isChecked = false;
            }
        }
        noticeCheckBox.setChecked(isChecked);
    }

    public List<ChooseNoticeNameBean> getList() {
        return list;
    }

    /**
     * Takes the child position first, matching the call in ChildOnClickListener. It toggles the
     * child through getClassList and re-reads all children from that list.
     */
    public void handleClick(int childPosition, int groupPosition) {
        // 得到父节点上的子节点的checkBox
        getGroup(groupPosition).getClassList().get(childPosition).toggle();
        int childrenCount = list.get(groupPosition).getChildItemCount();
        // The group becomes checked only when every child is checked. A group with no children
        // comes out checked.
        boolean isSelected = true;
        for (int i = 0; i < childrenCount; i++) {
            boolean checked = list.get(groupPosition).getClassList().get(i).isChecked();
            if (!checked) {
                isSelected = false;
            }
        }
        list.get(groupPosition).setChecked(isSelected);
        // The outside box is refreshed after the group so it sees the group's new state.
        setNoticeCheckBox();
        notifyDataSetChanged();
    }
}
