/*
 * Pairs an int image value with a text label.
 */
package com.client.talnovex.restyle.db;

public class ItemMenu {
    public int image;
    public String text;

    public ItemMenu(int n_image, String n_text)
    {
        image = n_image;
        text = n_text;
    }
}
