/*
 * Builds tree nodes from beans by reflection and orders them for display. convertDatas2Nodes reads
 * each bean's annotated id, pid and label fields and links parents to children. getSortedNodes
 * then walks depth-first from each root and sets the starting expanded flags, and
 * filterVisibleNode picks out the rows a list shows.
 */
package com.zentalix.rock.safepus.utils.annotation;

import com.zentalix.rock.safepus.utils.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带有@TreeNodeId、@TreeNodePid、@TreeNodeLabel注解的数据转换成排好序的树节点
 */
public class TreeHelperTwo {

	/**
	 * Nodes in tree order (each parent followed by its subtree, siblings in data order). Nodes
	 * above defaultExpandLevel start expanded. A null list gives no nodes.
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		for (Node node : convertDatas2Nodes(datas)) {
			// A node whose pid matches no other node's id has no parent, so it starts a tree of
			// its own.
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	/**
	 * 过滤出需要显示的节点
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Reads the annotated fields of each bean and links every node to the node whose id equals
	 * its pid.
	 */
	private static <T> List<Node> convertDatas2Nodes(List<T> datas)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		if (datas == null) {
			return nodes;
		}
		for (T t : datas) {
			// A bean without one of the annotations keeps id or pid at 0 and the label null.
			int id = 0;
			int pid = 0;
			String label = null;
			// getDeclaredFields sees only the bean's own class, so annotated fields in a
			// superclass are not read.
			for (Field f : t.getClass().getDeclaredFields()) {
				if (f.getAnnotation(TreeNodeId.class) != null) {
					f.setAccessible(true);
					id = ((Number) f.get(t)).intValue();
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					f.setAccessible(true);
					pid = ((Number) f.get(t)).intValue();
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					f.setAccessible(true);
					label = (String) f.get(t);
				}
			}
			Node node = new Node(id, pid, label);
			node.setObject(t);
			nodes.add(node);
		}
		for (Node n : nodes) {
			for (Node m : nodes) {
				// Every pair is compared, so n beans cost n*n checks; m != n stops a node whose
				// pid equals its own id from becoming its own child.
				if (m != n && m.getPid() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		return nodes;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// With defaultExpandLevel 1 only roots (level 0) open, so roots and their children show; 0
		// opens nothing.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}
}
