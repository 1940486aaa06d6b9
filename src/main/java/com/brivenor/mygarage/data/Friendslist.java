/*
 * Holds one friends-list row as plain string fields, each with its own getter and setter and no
 * logic between them. The fields are independent of one another, and any field that has not been
 * set reads as null.
 */
package com.brivenor.mygarage.data;

public class Friendslist {

	String ufId;
	String ufFriendId;
    String ufStatus;
    /**
     * Kept as a String rather than a boolean, so whatever a caller stores, including null or an
     * empty string, comes back unchanged; deciding what it means is left to the code that reads
     * it.
     */
    String isfriend;
	 String fFirstName;
	 
	 public String getUmLastName() {
		return umLastName;
	}
	public void setUmLastName(String umLastName) {
		this.umLastName = umLastName;
	}
	String umLastName ;
	 
	public String getIsfriend() {
		return isfriend;
	}
	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
	String fProfilePic;
	public String getUfId() {
		return ufId;
	}
	public void setUfId(String ufId) {
		this.ufId = ufId;
	}
	public String getUfFriendId() {
		return ufFriendId;
	}
	public void setUfFriendId(String ufFriendId) {
		this.ufFriendId = ufFriendId;
	}
	
	public String getfFirstName() {
		return fFirstName;
	}
	public void setfFirstName(String fFirstName) {
		this.fFirstName = fFirstName;
	}
	public String getfProfilePic() {
		return fProfilePic;
	}
	public void setfProfilePic(String fProfilePic) {
		this.fProfilePic = fProfilePic;
	}
	public String getUfStatus() {
		return ufStatus;
	}
	public void setUfStatus(String ufStatus) {
		this.ufStatus = ufStatus;
	}
	
	 
}
