/*
 * Declares an empty public class with no fields or methods.
 */
package com.client.talnovex.util;

public class TalnovexPlusClient{
}
