package com.client.talnovex.ivr;

import java.util.ArrayList;

/**
 * Named list type for the form fields of an IvrObj.
 */
public class ArrayListVisualObj extends ArrayList<VisualObj> {
    private static final long serialVersionUID = 1L;
    private ArrayList<VisualObj> arr_vis_obj;

}
