// Stand-in for an unserved library: called members only, no service behind it.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public class Indexables {
    public static Builder noteDigitalDocumentBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setUrl(String url) { return this; }
        public Builder setName(String name) { return this; }
        public Builder setText(String text) { return this; }
        public Builder setImage(String image) { return this; }
        public Indexable build() { return new Indexable() { }; }
    }
}
