/*
 * A list of VisualObj form fields; IvrObj keeps its form in one.
 */
package com.talnovex.ivr;

import java.util.ArrayList;

public class ArrayListVisualObj  extends ArrayList<VisualObj>{
    private static final long serialVersionUID = 1L;
}
