/*
 * A plain holder for an ad network key and optional targeting, filled in through its public fields
 * and read by an adapter through getters. Each has method checks a value for null before the
 * adapter reads it. Nothing here checks values or turns them into any format.
 */
package com.belsanor.api;

import android.location.Location;

/**
 * The network key and targeting the caller hands to an adapter. Fields left null were not given.
 */
public class AdNetworkContext {
    public String networkApikey, age, gender, income, zipcode, marital, ethnicity, sexualOrientation,
            politicalOrientation, education;
    public String[] keywords;
    public Location location;

    /**
     * There is no has method for the key, so it is returned as set, null included.
     */
    public String getNetworkApikey() { return networkApikey; }
    public boolean hasAge() { return age != null; }
    public String getAge() { return age; }
    public boolean hasGender() { return gender != null; }
    public String getGender() { return gender; }
    public boolean hasIncome() { return income != null; }
    public String getIncome() { return income; }
    public boolean hasZipcode() { return zipcode != null; }
    public String getZipcode() { return zipcode; }
    public boolean hasMarital() { return marital != null; }
    public String getMarital() { return marital; }
    public boolean hasEthnicity() { return ethnicity != null; }
    public String getEthnicity() { return ethnicity; }
    public boolean hasSexualOrientation() { return sexualOrientation != null; }
    public String getSexualOrientation() { return sexualOrientation; }
    /**
     * An empty array counts as no keywords, just like null, so a caller can pass zero keywords.
     */
    public boolean hasKeywords() { return keywords != null && keywords.length > 0; }
    public String[] getKeywords() { return keywords; }
    public boolean hasPoliticalOrientation() { return politicalOrientation != null; }
    public String getPoliticalOrientation() { return politicalOrientation; }
    public boolean hasEducation() { return education != null; }
    public String getEducation() { return education; }
    public boolean hasLocation() { return location != null; }
    public Location getLocation() { return location; }
}
