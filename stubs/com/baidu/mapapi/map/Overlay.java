// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: something added on top of the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
