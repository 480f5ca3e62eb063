/*
 * One rating criterion with its favourable, score and count values.
 */
package com.priberix.dms.model.dto;

public class EvaluateNormInfo {

    public String norm;
    public int favourable;
    public int score;
    public int count;
}
