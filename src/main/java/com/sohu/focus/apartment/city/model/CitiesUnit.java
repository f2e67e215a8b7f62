/*
 * Holds the cities read from JSON, sorts them in place by the first character of each initial with
 * a recursive quicksort, and splits the sorted list into runs of equal initials; getGroupCity
 * sorts before grouping.
 */
package com.sohu.focus.apartment.city.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.apartment.base.model.BaseModel;

import java.util.ArrayList;

/**
 * All the cities used in this application
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CitiesUnit extends BaseModel {
    
    private static final long serialVersionUID = 1575390516734856114L;
    
    private ArrayList<City> data = new ArrayList<City>();
    
    private boolean isSorted = false;
    
    public ArrayList<City> getData() {
        return data;
    }
    
    public void setData(ArrayList<City> data) {
        this.data = data;
    }
    
    /**
     * An empty list gives end = -1, so qsort's start < end test fails and nothing changes.
     */
    public void sortCity() {
        qsort(data, 0, data.size() - 1);
    }
    
    /**
     * Quick sort of the cities by the first character of their initial.
     */
    public void qsort(ArrayList<City> s, int start, int end) {
        // x from start is the pivot: j moves left to a city whose first initial character is below
        // x's and fills the hole at i, then i moves right to one not below and fills the hole at
        // j, and x takes the last hole. Initials B, A, C become A, B, C with the pivot at index 1.
        // Every initial must be non-empty for charAt(0).
        if (start < end) {
            int pivotPos;
            int i = start;
            int j = end;
            City x = s.get(start);
            while (i < j) {
                while (i < j && s.get(j).getInitial().charAt(0) >= x.getInitial().charAt(0)) {
                    j--;
                }
                if (i < j) {
                    s.set(i, s.get(j));
                    i++;
                }
                while (i < j && s.get(i).getInitial().charAt(0) < x.getInitial().charAt(0)) {
                    i++;
                }
                if (i < j) {
                    s.set(j, s.get(i));
                    j--;
                }
            }
            s.set(i, x);
            pivotPos = i;
            qsort(s, start, pivotPos - 1);
            qsort(s, pivotPos + 1, end);
        }
        isSorted = true;
    }
    
    /**
     * Sorts data in place, then opens a new inner list whenever a city's full initial differs from
     * the previous one, so A, A, B becomes [[A, A], [B]] and an empty list yields none.
     */
    public ArrayList<ArrayList<City>> getGroupCity() {
        sortCity();
        ArrayList<ArrayList<City>> tempList = new ArrayList<ArrayList<City>>();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                tempList.add(new ArrayList<City>());
                tempList.get(i).add(data.get(i));
            } else {
                if (!data.get(i).getInitial().equals(data.get(i - 1).getInitial())) {
                    tempList.add(new ArrayList<City>());
                }
                tempList.get(tempList.size() - 1).add(data.get(i));
            }
        }
        return tempList;
    }
    
}
