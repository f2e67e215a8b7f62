/*
 * Serializable holder for a list of HouseSourceDataModel.HouseOtherData. The list stays null until
 * setSources is called.
 */
package com.sohu.focus.apartment.build.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceBundleModel implements Serializable{

    ArrayList<HouseSourceDataModel.HouseOtherData> sources;

    public ArrayList<HouseSourceDataModel.HouseOtherData> getSources() {
        return sources;
    }

    public void setSources(ArrayList<HouseSourceDataModel.HouseOtherData> sources) {
        this.sources = sources;
    }

}
