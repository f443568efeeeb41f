// Stand-in for an unserved library: called members only, no service behind it.
package com.google.firebase.appindexing;

public interface Action {
}
