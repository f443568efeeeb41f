package com.client.talnovex.ivr;

import java.util.ArrayList;

/**
 * List of IvrObj nodes, used as an IvrObj's children, so the tree nests recursively.
 */
public class IvrTree extends ArrayList<IvrObj> {
    private static final long serialVersionUID = 1L;
}
