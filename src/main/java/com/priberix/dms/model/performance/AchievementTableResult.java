/*
 * Result holder for a table: a total count, two title lists and an integer data list.
 */
package com.priberix.dms.model.performance;

import java.util.ArrayList;

public class AchievementTableResult {
    public int totalCount;
    public ArrayList<String> distancTitleList;
    public ArrayList<String> weightTitleList;
    public ArrayList<Integer> dataList;
}
