/*
 * Describes a floor-area range as min and max strings, plus a display description that Layout
 * fills in, and decides whether the range counts as present.
 */
package com.sohu.focus.apartment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Room implements Serializable {
    private static final long serialVersionUID = -8518953281289063683L;
    /**
     * Inclusive upper bound on min for isEmpty to treat a range as present.
     */
    private static final int SMALL_HOUSE_THRESHOLD = 90;
    /**
     * The text value that means no data for min or max.
     */
    private static final String EMPTY = "0";

    private String min = null;
    private String max = null;
    private String description = null;
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    /**
     * Returns false only when min and max are both non-null and not "0" and min parses to at most
     * 90. Min "60" with max "120" is not empty. Min "100" is empty, and so is min "abc", because
     * the parse failure is swallowed.
     */
    public boolean isEmpty() {
        boolean empty = true;
        if (min != null && !min.equals(EMPTY) && max != null && !max.equals(EMPTY)) {
            try {
                if (Integer.parseInt(min) <= SMALL_HOUSE_THRESHOLD) {
                    empty = false;
                }
            } catch (NumberFormatException e) {
            }
        }
        return empty;
    }

    @Override
    public String toString() {
        // With both bounds set, the text is min-max followed by 平米, for example "60-120平米".
        // Otherwise it falls back to Object's class-and-hash text.
        if (min != null && max != null) {
            return min+"-"+max+"平米";
        } else {
            return super.toString();
        }

    }

}
