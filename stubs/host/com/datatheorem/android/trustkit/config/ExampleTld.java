// Host side of the backend stand-in: TrustKit 1.1.5 checks host names against its own list of
// top-level domains, which lacks "example", the domain of every host the app names. This registers
// it, once per class loader, before the first request. It sits in TrustKit's package because
// DomainValidator is package-private.
package com.datatheorem.android.trustkit.config;

public final class ExampleTld {
    public static void register() {
        DomainValidator.updateTLDOverride(DomainValidator.ArrayType.GENERIC_PLUS, new String[]{"example"});
    }
}
