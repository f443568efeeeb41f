package com.client.talnovex.ivr;

import java.util.Arrays;

/**
 * Describes one form field: its name, type, icon, whether it is required, a regex, an option list
 * and flags.
 */
public class VisualObj {

    private String icon_form;
    private boolean required;
    private String regex;
    private String name;
    private String type;
    private String [] options_list;
    private boolean no_save;
    private boolean not_in_pad;
    /**
     * The only constructor always sets this from its argument, so the true default is never seen.
     */
    private boolean disabled= true;

    public VisualObj (String name, String type, String icon_form, boolean required, String regex, String [] options_list, boolean no_save, boolean not_in_pad, boolean disabled){
        this.name = name;
        this.type = type;
        this.icon_form = icon_form;
        this.required = required;
        // regex and options_list are stored as given and may be null; the array is not copied.
        this.regex = regex;
        this.options_list = options_list;
        this.no_save= no_save;
        this.not_in_pad= not_in_pad;
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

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
        // Arrays.toString prints "null" for a null option list instead of throwing.
        return "VisualObj [name=" + name + ", type=" + type + ", icon_form=" + icon_form
                + ", required=" + required + ", regex=" + regex
                + ", options_list=" + Arrays.toString(options_list)
                + ", no_save=" + no_save + ", not_in_pad=" + not_in_pad
                + ", disabled=" + disabled + "]";
    }


}
