/*
 * An empty class that declares no fields, methods or supertype.
 */
package com.client.talnovex;

public class CopyOfChiamataSuperclass {
}
