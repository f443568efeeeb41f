package com.client.talnovex.restyle.db;

/**
 * A row of the services list. FragmentServices keeps a list of them; the rows themselves are
 * Business entries.
 */
public class ServiceTalnovex {
}
