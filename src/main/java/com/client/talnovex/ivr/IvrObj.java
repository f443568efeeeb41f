package com.client.talnovex.ivr;

import android.util.Log;

import com.client.talnovex.ivr_v2.OpenLinkObj;

import java.util.Arrays;

/**
 * One node of an IVR menu tree: children holds the sub-nodes and form the fields to fill in. Most
 * getters return "" or an empty array instead of null, so callers need no null checks. id_node,
 * children and automatic_message_parts can still return null.
 */
public class IvrObj {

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

    private String automatic_message_parts[];

    private String wait_message;

    private boolean disabled = false;

    private OpenLinkObj open_link;

    private String companyID;

    /**
     * Leaves every field null and disabled false; the getters supply the defaults.
     */
    public IvrObj() {
        super();
    }

    /**
     * Arrays, the tree and the form are kept by reference, not copied.
     */
    public IvrObj(IvrTree children, ArrayListVisualObj form, String name, String number, String phone_number, String first_message,
                  String[] open, String[] close, String id_node, String informativa_title, String informativa_text, String info,
                  String tac, String tdp, String icon, String footer, String[] automatic_message_parts, String wait_message,
                  boolean disabled, OpenLinkObj open_link, String companyID) {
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
        this.disabled = disabled;
        this.companyID = companyID;

        // A missing open_link is replaced by a new OpenLinkObj, so this constructor never leaves
        // it null. The log shows which branch ran.
        if (open_link != null) {
            this.open_link = open_link;
            Log.d("OPEN_LINK_TAG", "gotten open_link " + this.open_link.toString());
        } else {
            this.open_link = new OpenLinkObj();
            Log.d("OPEN_LINK_TAG", "newly created open_link " + this.open_link.toString());
        }
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public OpenLinkObj getOpen_link() {
        // Covers the no-arg constructor and setOpen_link(null). A new object is returned on each
        // call and is not stored, so changes to it are lost.
        return open_link == null ? new OpenLinkObj() : open_link;
    }

    public void setOpen_link(OpenLinkObj open_link) {
        this.open_link = open_link;
    }

    public IvrTree getChildren() {
        return children;
    }

    public void setChildren(IvrTree children) {
        this.children = children;
    }

    public ArrayListVisualObj getForm() {
        // The empty fallback list is not stored, so adding to it does not change this node.
        return form == null ? new ArrayListVisualObj() : form;
    }

    public void setForm(ArrayListVisualObj form) {
        this.form = form;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhone_number() {
        return phone_number == null ? "" : phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFirst_message() {
        return first_message == null ? "" : first_message;
    }

    public void setFirst_message(String first_message) {
        this.first_message = first_message;
    }

    public String[] getOpen() {
        // Returns an empty array when unset, so callers can loop without a null check.
        return open == null ? new String[0] : open;
    }

    public void setOpen(String[] open) {
        this.open = open;
    }

    public String[] getClose() {
        return close == null ? new String[0] : close;
    }

    public void setClose(String[] close) {
        this.close = close;
    }

    public String getId_node() {
        // Unlike most getters here, returns null when unset.
        return id_node;
    }

    public void setId_node(String id_node) {
        this.id_node = id_node;
    }

    public String getInfo() {
        return info == null ? "" : info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInformativa_title() {
        return informativa_title == null ? "" : informativa_title;
    }

    public void setInformativa_title(String informativa_title) {
        this.informativa_title = informativa_title;
    }

    public String getInformativa_text() {
        return informativa_text == null ? "" : informativa_text;
    }

    public void setInformativa_text(String informativa_text) {
        this.informativa_text = informativa_text;
    }

    public String getTac() {
        return tac == null ? "" : tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getTdp() {
        return tdp == null ? "" : tdp;
    }

    public void setTdp(String tdp) {
        this.tdp = tdp;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFooter() {
        return footer == null ? "" : footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String[] getAutomatic_message_parts() {
        // No fallback: returns null when unset.
        return automatic_message_parts;
    }

    public void setAutomatic_message_parts(String[] automatic_message_parts) {
        this.automatic_message_parts = automatic_message_parts;
    }

    public String getWait_message() {
        return wait_message == null ? "" : wait_message;
    }

    public void setWait_message(String wait_message) {
        this.wait_message = wait_message;
    }

    @Override
    public String toString() {
        // open_link is left out. children and form are printed through their own toString, so a
        // deep tree gives a very long string.
        return "IvrObj [children=" + children + ",************ form=" + form + " ***************, name=" + name + ", number=" + number + ", phone_number=" + phone_number + ", first_message=" + first_message + ", open="
                + Arrays.toString(open) + ", close=" + Arrays.toString(close) + ", id_node=" + id_node + ", informativa_title=" + informativa_title + ", informativa_text=" + informativa_text + ", info=" + info + ", tac=" + tac
                + ", tdp=" + tdp + ", icon=" + icon + ", footer=" + footer + ", automatic_message_parts=" + Arrays.toString(automatic_message_parts) + ", wait_message=" + wait_message + ", disabled=" + disabled
                + ", open_link=Not written, companyID= " + companyID;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
