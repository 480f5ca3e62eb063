/*
 * Pickup check result as two insertion-ordered maps from a long id to lost sub-orders or lost
 * packages.
 */
package com.priberix.dms.model.dto;

import java.util.LinkedHashMap;
import java.util.List;

public class PickupCheckVOResponse {
    
    public LinkedHashMap<Long, List<Long>> lossSubOrder;
    
    public LinkedHashMap<Long, List<String>> lossSubPack;
    
}
