/*
 * Empty activity with only AppCompatActivity's default behaviour.
 */
package com.client.talnovex;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivityStandard extends AppCompatActivity {
 
}
