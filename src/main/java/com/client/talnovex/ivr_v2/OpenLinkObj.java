package com.client.talnovex.ivr_v2;

/**
 * The open_link entry of an IVR node in the services directory. BusinessesDbManager and IvrObj put
 * an empty one where the directory has none.
 */
public class OpenLinkObj {
}
