/*
 * Shows a tree as a flat ListView. The constructor turns the annotated beans into nodes in tree
 * order, and the adapter serves only the visible ones, so every row position indexes
 * mVisibleNodes, not mAllNodes. A click flips that node's expanded flag and rebuilds the visible
 * list. Subclasses build each row through getConvertView.
 */
package com.zentalix.rock.safepus.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zentalix.rock.safepus.utils.Node;
import com.zentalix.rock.safepus.utils.annotation.TreeHelperTwo;

import java.util.List;

/**
 * 树形列表适配器基类：点击节点展开或收起其子节点
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ListView mTree;
	// Every node in tree order
	protected List<Node> mAllNodes;
	// The nodes whose ancestors are all expanded
	protected List<Node> mVisibleNodes;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		mContext = context;
		mTree = tree;
		mAllNodes = TreeHelperTwo.getSortedNodes(datas, defaultExpandLevel);
		// Filtering has to follow sorting, because getSortedNodes is where the starting expanded
		// flags are set.
		mVisibleNodes = TreeHelperTwo.filterVisibleNode(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expandOrCollapse(position);
			}
		});
	}

	/**
	 * 点击展开或收起，叶子节点不处理
	 */
	public void expandOrCollapse(int position) {
		Node node = mVisibleNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// Rebuilt from all nodes, so a collapse hides the whole subtree; descendants keep
			// their own flags, so expanding again reopens the same branches.
			mVisibleNodes = TreeHelperTwo.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Indents each row by its level
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);
}
