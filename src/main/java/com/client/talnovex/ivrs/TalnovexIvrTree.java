/*
 * Builds an IvrTree of IvrObject from two "##"-separated strings; build must run buildNodes before
 * buildConnections. buildNodes parses each "index,a,b,c" record into a node placed flat under a
 * scratch root. buildConnections links those same node objects under a fresh root from
 * "parent=child,child" entries, finding each child by number in the scratch root. A node listed
 * under two parents is therefore shared.
 */
package com.client.talnovex.ivrs;

public class TalnovexIvrTree {
	private IvrTree<IvrObject> tree;
	private String Nodes;
	private String Connection;
	private Node<IvrObject> tmpRoot;
	private Node<IvrObject> root;
	
	public TalnovexIvrTree(String nodes, String connections) {
		tree = new IvrTree<IvrObject>();
		this.Nodes = nodes;
		this.Connection = connections;
	}
	
	public IvrTree<IvrObject> build(){
		this.buildNodes();
		this.buildConnections();
		return this.tree;
	}
	
	private void buildNodes() {
		this.tmpRoot = new Node<IvrObject>(new IvrObject(0, "0", "root", "GET"));
		
		String[] nodes = this.Nodes.split("##");
		
		for(int i=0;i<nodes.length;i++) {
			String node=nodes[i];
			String[] data=node.split(",");
			// Each record needs at least four comma fields with an integer first; fewer fields
			// throw ArrayIndexOutOfBoundsException and a non-integer throws NumberFormatException.
			Node<IvrObject> temp = new Node<IvrObject>(new IvrObject(Integer.parseInt(data[0]),data[1],data[2],data[3]));
			this.tmpRoot.addChild(temp);
		}
	}
	
	
	private void buildConnections() {
		this.root = new Node<IvrObject>(new IvrObject(0, "0", "root", "GET"));
		tree.setRootElement(root);
		String[] nodes_con = this.Connection.split("##");
		
		for(int i=0;i<nodes_con.length;i++) {
			// each entry reads "parent=child,child,..."; parent 0 is the root
			String node_con=nodes_con[i];
			// Splitting on '=' or ',' turns "3=4,5" into ["3","4","5"], so node 3 gets children 4
			// and 5.
			String[] from_digit_to=node_con.split("=|,");
			if(from_digit_to[0].equalsIgnoreCase("0")){
				for(int j=1;j<from_digit_to.length;j++) {
					root.addChild(this.tmpRoot.getChild(Integer.parseInt(from_digit_to[j])));
				}
				System.out.println("");
			}else{
				String node_con1=nodes_con[i];
				String[] from_digit_to2=node_con1.split("=|,");
				// The parent is looked up by number in the tree being built, so it should already
				// be linked by an earlier entry.
				Node<IvrObject> tmp = this.tree.find(Integer.parseInt(from_digit_to2[0]));
				
				for(int j=1;j<from_digit_to2.length;j++) {
					tmp.addChild(this.tmpRoot.getChild(Integer.parseInt(from_digit_to2[j])));
				}
			}
		}
	}
}
