/*
 * Empty serializable base for model objects such as SeatMo.
 */
package com.belmetia.mallmanagement.ui.model;

import java.io.Serializable;

public class BaseMo implements Serializable {

    private static final long serialVersionUID = -6726765348119986275L;

}
