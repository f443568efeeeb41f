/*
 * Holds the data of one node in a tree: text values such as name, first_message, wait_message and
 * footer, three string arrays, a form of VisualObj fields and child nodes in an IvrTree. Because
 * IvrTree is a list of IvrObj, the children field links a node to any number of further nodes, and
 * the same class describes every level. The only constructor takes all eighteen values, and each
 * field also has a plain getter and setter that neither validate nor copy. Arrays and lists pass
 * by reference in both directions, so changing an array after handing it in or reading it out
 * changes this object's state.
 */
package com.talnovex.ivr;

import java.util.Arrays;

public class IvrObj
{
	/**
	 * Child nodes of this one; this class accepts null and an empty list alike and treats them no
	 * differently.
	 */
	private IvrTree children;
	private ArrayListVisualObj form;
	private String name;
	private String number;
	private String phone_number;
	private String first_message;
	private String[] open;
	private String[] close;
	private String id_node;
	private String informativa_title;
	private String informativa_text;
	private String info;
	private String tac;
	private String tdp;
	private String icon;
	private String footer;
	private String[] automatic_message_parts;
	private String wait_message;

	public IvrTree getChildren() {
		return children;
	}

	public void setChildren(IvrTree children) {
		this.children = children;
	}

	public ArrayListVisualObj getForm() {
		return form;
	}

	public void setForm(ArrayListVisualObj form) {
		this.form = form;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getFirst_message() {
		return first_message;
	}

	public void setFirst_message(String first_message) {
		this.first_message = first_message;
	}

	public String[] getOpen() {
		return open;
	}

	public void setOpen(String[] open) {
		this.open = open;
	}

	public String[] getClose() {
		return close;
	}

	public void setClose(String[] close) {
		this.close = close;
	}

	public String getId_node() {
		return id_node;
	}

	public void setId_node(String id_node) {
		this.id_node = id_node;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInformativa_title() {
		return informativa_title;
	}

	public void setInformativa_title(String informativa_title) {
		this.informativa_title = informativa_title;
	}

	public String getInformativa_text() {
		return informativa_text;
	}

	public void setInformativa_text(String informativa_text) {
		this.informativa_text = informativa_text;
	}

	public String getTac() {
		return tac;
	}

	public void setTac(String tac) {
		this.tac = tac;
	}

	public String getTdp() {
		return tdp;
	}
	
	public void setTdp(String tdp) {
		this.tdp = tdp;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String[] getAutomatic_message_parts() {
		return automatic_message_parts;
	}

	public void setAutomatic_message_parts(String[] automatic_message_parts) {
		this.automatic_message_parts = automatic_message_parts;
	}

	public String getWait_message() {
		return wait_message;
	}

	public void setWait_message(String wait_message) {
		this.wait_message = wait_message;
	}

	@Override
	public String toString() {
		// Arrays go through Arrays.toString so their contents appear instead of an identity hash,
		// and a null array or field prints as null; children and form expand each element's
		// toString, so printing one node prints its whole subtree.
		return "IvrObj [children=" + children + ", form=" + form + ", name=" + name + ", number=" + number
				+ ", phone_number=" + phone_number + ", first_message=" + first_message + ", open="
				+ Arrays.toString(open) + ", close=" + Arrays.toString(close) + ", id_node=" + id_node
				+ ", informativa_title=" + informativa_title + ", informativa_text=" + informativa_text + ", info="
				+ info + ", tac=" + tac + ", tdp=" + tdp + ", icon=" + icon + ", footer=" + footer
				+ ", automatic_message_parts=" + Arrays.toString(automatic_message_parts) + ", wait_message="
				+ wait_message + "]";
	}

	/**
	 * Arguments follow field order and many are adjacent Strings, so swapping two of them still
	 * compiles and silently stores each value in the wrong field.
	 */
	public IvrObj(IvrTree children, ArrayListVisualObj form, String name, String number, String phone_number,
				  String first_message, String[] open, String[] close, String id_node, String informativa_title,
				  String informativa_text, String info, String tac, String tdp, String icon, String footer,
				  String[] automatic_message_parts, String wait_message) {
		super();
		this.children = children;
		this.form = form;
		this.name = name;
		this.number = number;
		this.phone_number = phone_number;
		this.first_message = first_message;
		this.open = open;
		this.close = close;
		this.id_node = id_node;
		this.informativa_title = informativa_title;
		this.informativa_text = informativa_text;
		this.info = info;
		this.tac = tac;
		this.tdp = tdp;
		this.icon = icon;
		this.footer = footer;
		this.automatic_message_parts = automatic_message_parts;
		this.wait_message = wait_message;
	}
}
