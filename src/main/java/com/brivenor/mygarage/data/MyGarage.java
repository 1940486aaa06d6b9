/*
 * Carries one vehicle record as string fields, each with a matching getter and setter. It
 * implements Serializable, so a whole record can pass through Java serialization, for example as
 * an Intent or Bundle extra. No field is transient, so every field is included. No value is
 * computed from another, so each field returns what was stored, or null if it was never set.
 */
package com.brivenor.mygarage.data;

import java.io.Serializable;

public class MyGarage implements Serializable{
	public String getVhId() {
		return vhId;
	}
	String vhId;
    public void setVhId(String vhId) {
		this.vhId = vhId;
	}
	String grId;
	String grImage;
	String vhUmId;
	public String getVhUmId() {
		return vhUmId;
	}
	public void setVhUmId(String vhUmId) {
		this.vhUmId = vhUmId;
	}
	/**
	 * The year is text rather than a number, so callers that sort or compare years must parse it
	 * themselves.
	 */
	String vhYear;
	public String getVhYear() {
		return vhYear;
	}
	public void setVhYear(String vhYear) {
		this.vhYear = vhYear;
	}
	public String getVhMakeId() {
		return vhMakeId;
	}
	public void setVhMakeId(String vhMakeId) {
		this.vhMakeId = vhMakeId;
	}
	public String getVhModelId() {
		return vhModelId;
	}
	public void setVhModelId(String vhModelId) {
		this.vhModelId = vhModelId;
	}
	public String getVhEngine() {
		return vhEngine;
	}
	public void setVhEngine(String vhEngine) {
		this.vhEngine = vhEngine;
	}
	public String getVhModification() {
		return vhModification;
	}
	public void setVhModification(String vhModification) {
		this.vhModification = vhModification;
	}
	public String getVhStatus() {
		return vhStatus;
	}
	public void setVhStatus(String vhStatus) {
		this.vhStatus = vhStatus;
	}
	public String getVhWishList() {
		return vhWishList;
	}
	public void setVhWishList(String vhWishList) {
		this.vhWishList = vhWishList;
	}
	public String getVhCreatedDate() {
		return vhCreatedDate;
	}
	public void setVhCreatedDate(String vhCreatedDate) {
		this.vhCreatedDate = vhCreatedDate;
	}
	String vhMakeId;
	String vhModelId;
	String vhEngine;
	String vhModification;
	String vhStatus;
	String vhWishList;
	String vhCreatedDate;
	
	/**
	 * The make and model names are stored apart from vhMakeId and vhModelId. Setting an id does
	 * not fill in or change the matching name, so both must be set to keep them consistent.
	 */
	String vhMake;
	
	
	public String getVhMake() {
		return vhMake;
	}
	public void setVhMake(String vhMake) {
		this.vhMake = vhMake;
	}
	String vhModel;
	

	
	public String getVhModel() {
		return vhModel;
	}
	public void setVhModel(String vhModel) {
		this.vhModel = vhModel;
	}
	public String getGrImage() {
		return grImage;
	}
	public void setGrImage(String grImage) {
		this.grImage = grImage;
	}
	
	public String getGrId() {
		return grId;
	}
    public void setGrId(String grId) {
		this.grId = grId;
	}
	
	
	
}
