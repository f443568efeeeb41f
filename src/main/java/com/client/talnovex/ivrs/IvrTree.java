package com.client.talnovex.ivrs;

/**
 * The legacy IVR menu as a tree of Nodes. find(index) walks it depth first for the node whose
 * IvrObject has that index, as Node.getChild compares them.
 */
public class IvrTree<T> {
	private Node<T> rootElement;

	public Node<T> getRootElement() {
		return rootElement;
	}

	public void setRootElement(Node<T> rootElement) {
		this.rootElement = rootElement;
	}

	public Node<T> find(int index) {
		return find(rootElement, new IvrObject(index, "", "", ""));
	}

	private Node<T> find(Node<T> node, IvrObject wanted) {
		if (node == null)
			return null;
		if (wanted.equals(node.getData()))
			return node;
		for (Node<T> child : node.getChildren()) {
			Node<T> found = find(child, wanted);
			if (found != null)
				return found;
		}
		return null;
	}
}
