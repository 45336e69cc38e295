// Stand-in for Realm: sort orders for queries and results.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
