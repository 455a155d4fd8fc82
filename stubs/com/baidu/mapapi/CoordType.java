// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu's own latitude/longitude system. */
    BD09LL
}
