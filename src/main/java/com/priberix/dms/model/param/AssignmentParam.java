/*
 * Paged assignment query: cursors go to PagedRequest, and sortord stays 0 unless set.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.PagedRequest;

public class AssignmentParam extends PagedRequest {

    public int sortord;

    public AssignmentParam(String firstCursor, String lastCursor){
        super(firstCursor,lastCursor);
    }
}
