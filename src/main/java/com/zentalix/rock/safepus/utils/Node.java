/*
 * Holds one entry of a tree built by TreeHelperTwo: the id, pid and label read from a bean, the
 * bean itself, links to its parent and children, and an expanded flag. Level, root, leaf and
 * visibility are never stored but worked out on each call by following the parent links, so they
 * always match the current links.
 */
package com.zentalix.rock.safepus.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id、父id、名称、层级、展开状态及其对应的数据对象
 */
public class Node {
	private int id;
	private int pid;
	private String name;
	private boolean isExpand = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	// The bean this node was built from; null for nodes added by hand.
	private Object object;

	public Node(int id, int pid, String name) {
		this.id = id;
		this.pid = pid;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * 层级：根节点为0
	 */
	public int getLevel() {
		// One recursive call per ancestor, so a node whose parent's parent is a root gets 0 + 1 +
		// 1 = 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * A node is shown when every ancestor is expanded.
	 */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}
}
