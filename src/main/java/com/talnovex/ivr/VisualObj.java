/*
 * Describes one field of the form an IvrObj holds: its name, type, icon, a required flag, a regex,
 * a list of options and two further boolean flags. Every value is stored as given with no checks,
 * and the single constructor sets each of them.
 */
package com.talnovex.ivr;

import java.util.Arrays;

public class VisualObj {

	private String name;
	private String type;
	private String icon_form;
	private boolean required;
	/**
	 * Kept only as text; nothing in this class compiles or applies it, so an invalid pattern is
	 * accepted here.
	 */
	private String regex;
	/**
	 * Kept by reference, since both the setter and the constructor assign the caller's array
	 * directly.
	 */
	private String [] options_list;
	private boolean no_save;
	private boolean not_in_pad;
	
	
	public String getIcon_form() {
		return icon_form;
	}
	public void setIcon_form(String icon_form) {
		this.icon_form = icon_form;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getRegex() {
		return regex;
	}
	public void setRegex(String regex) {
		this.regex = regex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String[] getOptions_list() {
		return options_list;
	}
	public void setOptions_list(String[] options_list) {
		this.options_list = options_list;
	}
	public boolean isNo_save() {
		return no_save;
	}
	public void setNo_save(boolean no_save) {
		this.no_save = no_save;
	}
	
	
	
	public boolean isNot_in_pad() {
		return not_in_pad;
	}
	public void setNot_in_pad(boolean not_in_pad) {
		this.not_in_pad = not_in_pad;
	}
	@Override
	public String toString() {
		return "VisualObj [name=" + name + ", type=" + type + ", icon_form=" + icon_form + ", required=" + required
				+ ", regex=" + regex + ", options_list=" + Arrays.toString(options_list) + ", no_save=" + no_save
				+ ", not_in_pad=" + not_in_pad + "]";
	}
	/**
	 * Being the only constructor, it makes every instance receive all eight values explicitly, so
	 * the booleans never rely on their default.
	 */
	public VisualObj(String name, String type, String icon_form, boolean required, String regex,
			String[] options_list, boolean no_save, boolean not_in_pad) {
		super();
		this.name = name;
		this.type = type;
		this.icon_form = icon_form;
		this.required = required;
		this.regex = regex;
		this.options_list = options_list;
		this.no_save = no_save;
		this.not_in_pad = not_in_pad;
	}
	


	
}
