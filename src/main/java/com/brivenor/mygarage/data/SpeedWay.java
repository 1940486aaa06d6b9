/*
 * Carries one feed post: its author, friend tags, sharing details and counters, plus the viewer's
 * own flags. Every value is a plain string, read and written through one getter and setter per
 * field. There is no logic here: no field is derived from another, and nothing is parsed or
 * checked. Each value stays null until it is set. Field declarations are mixed in among the
 * accessors, which changes nothing at runtime.
 */
package com.brivenor.mygarage.data;

public class SpeedWay {

	/**
	 * Per-viewer state such as this field, flagged, shared, liked and isfriend is held as text,
	 * not as booleans. Whatever token the caller stores is returned word for word, and comparing
	 * it is the reader's job.
	 */
	String alreadyviewed;
	String usId;

	String usUmId;
	String usStatusText;
	String usType;
	String usStatusPhoto;
	 String usPhotoType;
	public String getUsPhotoType() {
		return usPhotoType;
	}
	public void setUsPhotoType(String usPhotoType) {
		this.usPhotoType = usPhotoType;
	}
	String usSupercharged;
	public String getUsSupercharged() {
		return usSupercharged;
	}
	public void setUsSupercharged(String usSupercharged) {
		this.usSupercharged = usSupercharged;
	}
	public String getAlreadyviewed() {
		return alreadyviewed;
	}
	public void setAlreadyviewed(String alreadyviewed) {
		this.alreadyviewed = alreadyviewed;
	}

	/**
	 * This counter and usLikedCount, usSharedCount, usFlagCount and usCommentCount are strings. To
	 * add or compare them a caller must parse them first, and Integer.parseInt throws on null or
	 * non-numeric text.
	 */
	String usViewCount;
	
	public String getUsViewCount() {
		return usViewCount;
	}
	public void setUsViewCount(String usViewCount) {
		this.usViewCount = usViewCount;
	}

	String umProfileURL;

	public String getUmProfileURL() {
		return umProfileURL;
	}
	public void setUmProfileURL(String umProfileURL) {
		this.umProfileURL = umProfileURL;
	}

	String friendTagProfilePic;
	  
	  
	 

	public String getFriendTagProfilePic() {
		return friendTagProfilePic;
	}
	public void setFriendTagProfilePic(String friendTagProfilePic) {
		this.friendTagProfilePic = friendTagProfilePic;
	}


	String usStatusURL;


	 

	public String getUsStatusURL() {
		return usStatusURL;
	}
	public void setUsStatusURL(String usStatusURL) {
		this.usStatusURL = usStatusURL;
	}
	String flagged;
	  String shared;
	  String isfriend;
	  public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
	String liked;
	  public String getUsLocation() {
		return usLocation;
	}

	public void setUsLocation(String usLocation) {
		this.usLocation = usLocation;
	}
	String usLocation;
	  public String getFlagged() {
		return flagged;
	}
	public void setFlagged(String flagged) {
		this.flagged = flagged;
	}
	public String getShared() {
		return shared;
	}
	public void setShared(String shared) {
		this.shared = shared;
	}
	/**
	 * All tagged friend ids share this one string. The class neither splits nor counts them, so
	 * any separator belongs to the code that fills and reads the field.
	 */
	String friendTagIds;

	  
	public String getFriendTagIds() {
		return friendTagIds;
	}
	public void setFriendTagIds(String friendTagIds) {
		this.friendTagIds = friendTagIds;
	}
	public String getLiked() {
		return liked;
	}
	public void setLiked(String liked) {
		this.liked = liked;
	}

	String usHashTags;
	
	 
	 /**
	  * friendTagNickName and friendTagProfilePic sit beside friendTagIds but are not kept in step
	  * with it; changing one leaves the others as they were.
	  */
	 String friendTagNickName;
	 
	  
	
	 
	 public String getUsHashTags() {
		return usHashTags;
	}
		public void setUsHashTags(String usHashTags) {
			this.usHashTags = usHashTags;
		}
	 public String getFriendTagNickName() {
		return friendTagNickName;
	}
	public void setFriendTagNickName(String friendTagNickName) {
		this.friendTagNickName = friendTagNickName;
	}
	 /**
	  * sharedBy, sharedByUserId and usSharedOrgUsId are three separate fields with no link between
	  * them, so a record about a shared post needs each one set on its own.
	  */
	 String sharedBy;

	public String getSharedBy() {
			return sharedBy;
		}
		public void setSharedBy(String sharedBy) {
			this.sharedBy = sharedBy;
		}
		  String usSharedOrgUsId;

			public String getUsSharedOrgUsId() {
				return usSharedOrgUsId;
			}
			public void setUsSharedOrgUsId(String usSharedOrgUsId) {
				this.usSharedOrgUsId = usSharedOrgUsId;
			}
		  String sharedByUserId;
	
	 public String getSharedByUserId() {
				return sharedByUserId;
			}
			public void setSharedByUserId(String sharedByUserId) {
				this.sharedByUserId = sharedByUserId;
			}
	public String getUsId() {
		return usId;
	}
	public void setUsId(String usId) {
		this.usId = usId;
	}
	public String getUsUmId() {
		return usUmId;
	}
	public void setUsUmId(String usUmId) {
		this.usUmId = usUmId;
	}
	public String getUsStatusText() {
		return usStatusText;
	}
	public void setUsStatusText(String usStatusText) {
		this.usStatusText = usStatusText;
	}
	public String getUsStatusPhoto() {
		return usStatusPhoto;
	}
	public void setUsStatusPhoto(String usStatusPhoto) {
		this.usStatusPhoto = usStatusPhoto;
	}
	 String usLikedCount;
	 String usSharedCount;
	 String usFlagCount;
	 public String getUsLikedCount() {
		return usLikedCount;
	}
	public void setUsLikedCount(String usLikedCount) {
		this.usLikedCount = usLikedCount;
	}
	public String getUsSharedCount() {
		return usSharedCount;
	}
	public void setUsSharedCount(String usSharedCount) {
		this.usSharedCount = usSharedCount;
	}
	public String getUsFlagCount() {
		return usFlagCount;
	}
	public void setUsFlagCount(String usFlagCount) {
		this.usFlagCount = usFlagCount;
	}
	public String getUsCommentCount() {
		return usCommentCount;
	}
	public void setUsCommentCount(String usCommentCount) {
		this.usCommentCount = usCommentCount;
	}
	String usCommentCount;
	 public String getMintuesago() {
		return mintuesago;
	}
	public void setMintuesago(String mintuesago) {
		this.mintuesago = mintuesago;
	}
	/**
	 * Stored as the text that was supplied. The class never works it out from a timestamp, so it
	 * does not change as time passes unless a caller sets it again.
	 */
	String mintuesago;
	public String getUmFirstName() {
		return umFirstName;
	}
	public void setUmFirstName(String umFirstName) {
		this.umFirstName = umFirstName;
	}
	String umFirstName;
	public String getUmProfilePic() {
		return umProfilePic;
	}
	public void setUmProfilePic(String umProfilePic) {
		this.umProfilePic = umProfilePic;
	}
	String umProfilePic;
	 
	public String getUsType() {
		return usType;
	}
	public void setUsType(String usType) {
		this.usType = usType;
	}
	 
}
