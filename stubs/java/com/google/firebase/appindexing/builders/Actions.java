// Stand-in for an unserved library: called members only, no service behind it.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(final String name, final String url) {
        return new Action() {
            @Override
            public String toString() { return name + " " + url; }
        };
    }
}
