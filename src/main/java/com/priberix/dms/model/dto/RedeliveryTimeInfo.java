/*
 * Wraps a list of selectable redelivery time spans.
 */
package com.priberix.dms.model.dto;

import com.priberix.dms.model.basic.TimeSpans;

import java.util.List;

public class RedeliveryTimeInfo {
    public List<TimeSpans> timeSpansList;
}
