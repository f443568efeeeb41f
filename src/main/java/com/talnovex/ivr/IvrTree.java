/*
 * A list of IvrObj nodes, used as each node's children.
 */
package com.talnovex.ivr;

import java.util.ArrayList;

public class IvrTree extends ArrayList<IvrObj>{
	private static final long serialVersionUID = 1L;

}
