// Stand-in for db4o 8.x (com.db4o, not served): only ObjectSet, the result list of a query, as the
// project's db4o helpers use it (assigned to and read as a java.util.List).
package com.db4o;

import java.util.List;

public interface ObjectSet<Item> extends List<Item> {
}
