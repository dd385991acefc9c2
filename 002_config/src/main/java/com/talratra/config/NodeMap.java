/*
 * Map of nodes keyed by name that keeps insertion order; getNodes returns a read-only copy of the
 * values, so later puts do not appear in a list already returned.
 */
package com.talratra.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

class NodeMap extends LinkedHashMap<String, Node> {

    private static final long serialVersionUID = -3533340335013804446L;

    List<Node> getNodes() {
        List<Node> list = new ArrayList<Node>(this.values().size());
        list.addAll(this.values());
        list = Collections.unmodifiableList(list);
        return list;
    }
}
