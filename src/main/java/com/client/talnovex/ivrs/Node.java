/*
 * A generic tree node holding one data value and a lazily created list of children. Children are
 * added, inserted or removed by index, and toString prints the node with its direct children only.
 * getChild works only for trees of IvrObject: it builds a probe IvrObject with the given digit and
 * returns the first child whose data equals it, or null.
 */
package com.client.talnovex.ivrs;

import java.util.ArrayList;
import java.util.List;

public class Node<T> {
	
    public T data;
    public List<Node<T>> children;
 
    public Node() {}
 
    public Node(T data) {
        this();
        setData(data);
    }
    
    public List<Node<T>> getChildren() {
    	// With no children yet, the returned list is a new detached one, so adding to it doesn't
    	// attach anything to this node.
    	return this.children==null ? new ArrayList<Node<T>>() : children;
    }
    
    public void setChildren(List<Node<T>> children) {
        this.children = children;
    }
 
    public int getNumberOfChildren() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }
    
    public void addChild(Node<T> child) {
        if (children == null) {
        	children = new ArrayList<Node<T>>();
        }
        children.add(child);
    }
 
    public void insertChildAt(int index, Node<T> child) throws IndexOutOfBoundsException {
        // An index equal to the child count appends, which also covers index 0 on a node with no
        // children list yet.
        if (index == getNumberOfChildren()) {
            // this is really an append
            addChild(child);
            return;
        } else {
            // get throws IndexOutOfBoundsException for any index outside 0..size-1 before the list
            // is changed.
            children.get(index); //just to throw the exception, and stop here
            children.add(index, child);
        }
    }
    
    public void removeChildAt(int index) throws IndexOutOfBoundsException {
        children.remove(index);
    }
 
    public T getData() {
        return data;
    }
 
    public void setData(T data) {
        this.data = data;
    }
    
    @Override
    public String toString() { 
	      StringBuilder sb = new StringBuilder();
	      sb.append("{");
	      sb.append(getData().toString());
	      sb.append(",[");
	      int i = 0;
	      for (Node<T> e : getChildren()) {
	         if (i > 0) {
	            sb.append(",");
	         }
	         sb.append(e.getData().toString());
	         i++;
	      }
	      sb.append("]");
	      sb.append("}");
	      return sb.toString();
    }
    
    public T getValue() {
    	return data;
    }
    
    public Node<T> getChild(int digit){
    	// Equality with children's data decides the match, so it depends on IvrObject.equals.
    	IvrObject temp = new IvrObject(digit, "", "", "");
    	for(int i=0;i <this.children.size();i++) {
    		if (children.get(i).getData().equals(temp))
    			return children.get(i);
    	}
    	return null;
    }
    
}
