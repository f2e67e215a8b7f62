// Stand-in for AMap's route search (com.amap.api.services.route): a station's entrance or exit.
package com.amap.api.services.route;

public class Doorway {
    private final String mName;

    Doorway(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
