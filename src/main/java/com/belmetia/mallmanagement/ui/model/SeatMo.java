/*
 * Serializable seat record with public mutable fields: identifiers, location text, grid row and
 * column, type, status and row label.
 */
package com.belmetia.mallmanagement.ui.model;

import java.io.Serializable;

public class SeatMo extends BaseMo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String seatNum;
    public String seatName;
    public String loc;
    public int row;
    public int column;
    public int type;
    public int status;
    public String rowName;
}
