/*
 * Holds one friend-request row as plain text fields, each with its own getter and setter. Nothing
 * is computed, checked or derived, so every value is null until a caller sets it, and a getter
 * returns exactly the string that was stored.
 */
package com.brivenor.mygarage.data;

public class FriendsRequestlist {

	String ufId;
	String ufFriendId;
    String ufStatus;

    String fFirstName;
	 String fProfilePic;
	 
	 public String getUmProfilePic() {
		return umProfilePic;
	}
	public void setUmProfilePic(String umProfilePic) {
		this.umProfilePic = umProfilePic;
	}
	/**
	 * Declared after its accessors, which Java allows; where fields are placed in this class has
	 * no effect on behaviour.
	 */
	String umProfilePic;

	 String umFirstName;
	 public String getUmFirstName() {
		return umFirstName;
	}
	public void setUmFirstName(String umFirstName) {
		this.umFirstName = umFirstName;
	}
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
