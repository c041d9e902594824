/*
 * Serializable route step with a position, a name, floor and destination floor codes, and settable
 * step, distance, index and message fields; getName renders it as a Chinese instruction.
 */
package com.jalbemex.frm.model;

import java.io.Serializable;

public class NavigatePoint implements Serializable {
	public static final int TYPE_KEY_POIS = 3;
	private int mType;
	private String mId;
	private float mX;
	private float mY;
	private String mName;
	private String mFloor;
	private String mDestFloor;


	private int mStep;

	private float mDistance;

	private String mMessageTurn;

	public NavigatePoint() {

	}

	public NavigatePoint(String id, float x, float y, String name, String floor, String destFloor, int type) {
		super();
		mId = id;
		mX = x;
		mY = y;
		mName = name;
		mFloor = floor;
		mDestFloor = destFloor;
		mType = type;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getFloor() {
		return mFloor;
	}

	public void setFloor(String floor) {
		mFloor = floor;
	}

	public float getX() {
		return mX;
	}

	public void setX(float x) {
		mX = x;
	}

	/**
	 * Returns the absolute value of the stored y, so -12.5 reads back as 12.5.
	 */
	public float getY() {
		return Math.abs(mY);
	}

	public void setY(float y) {
		mY = y;
	}
	
    private int mindex;




	private String mMessage;
	/**
	 * Type 2 ignores the argument and says to ride this point up or down to the destination floor;
	 * other types say to walk from this point to the argument, or give just the name when it is
	 * null.
	 */
	public String getName(String name) {
		String returnName = "";
		if(mType == 2){
			boolean nextisUP = false;
			// Only first characters count; a prefix pair other than F and B leaves nextisUP false,
			// so the text says down.
			if(mFloor.substring(0,1).equals("F")&&mDestFloor.substring(0,1).equals("B")){
				nextisUP = false;
			}else if(mFloor.substring(0,1).equals("B")&&mDestFloor.substring(0,1).equals("F")){
				nextisUP = true;
			}else if(mFloor.substring(0,1).equals("F")&&mDestFloor.substring(0,1).equals("F")){
				// Numbers after the prefix are parsed as floats: F3 to F1 gives 3>1, so down, and
				// equal numbers give up.
				if((Float.parseFloat(mFloor.substring(1)))>(Float.parseFloat(mDestFloor.substring(1)))){
					nextisUP = false;
				}else{
					nextisUP = true;
				}
			}else if(mFloor.substring(0,1).equals("B")&&mDestFloor.substring(0,1).equals("B")){
				// Below ground the test flips: B1 to B2 gives 1>2 false, so down.
				if((Float.parseFloat(mFloor.substring(1)))>(Float.parseFloat(mDestFloor.substring(1)))){
					nextisUP = true;
				}else{
					nextisUP = false;
				}
			}
			if(nextisUP){
				returnName = "乘"+mName+"上到"+getFloorString(mDestFloor);
			}else{
				returnName = "乘"+mName+"下到"+getFloorString(mDestFloor);
			}
		}else{
			if(name!=null){
				returnName ="由"+mName+"步行至"+name;
			}else{
				returnName = mName;
			}
		}
		return returnName;
	}

	public String gettrueName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDestFloor() {
		return mDestFloor;
	}
	/**
	 * Turns a code into display text: B2 becomes 地下2层, and any other prefix drops its first
	 * character, so F3 becomes 3楼; an empty code throws.
	 */
	public String getFloorString(String floor){
		String floorstring = "";
		if(floor.substring(0,1).equals("B")){
			floorstring = "地下"+floor.substring(1)+"层";
		}else{
			floorstring = floor.substring(1)+"楼";
		}
		return floorstring;
	}


	public void setStep(int step) {
		mStep = step;
	}

	public int getStep() {
		return mStep;
	}

	public float getDistance() {
		return mDistance;
	}

	public void setDistance(float mDistance) {
		this.mDistance = mDistance;
	}

	public String getMessageTurn() {
		return mMessageTurn;
	}

	public void setMessageTurn(String mMessageTurn) {
		this.mMessageTurn = mMessageTurn;
	}

	public int getIndex() {
		return mindex;
	}

	public void setIndex(int mindex) {
		this.mindex = mindex;
	}


	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	
	
}
