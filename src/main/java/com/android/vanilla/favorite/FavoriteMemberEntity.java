package com.android.vanilla.favorite;

/**
 * A member card (favourites, fans, friends, likes, visitors, blocked, search results), filled by
 * hand from userId, fullName, age, genderId, imageUrl, status, images, verify, roleId, isNew.
 * name stays null on the "put me here" placeholder, which is how that card is told apart.
 */
public class FavoriteMemberEntity {
	private int id;
	private String name;
	private int age;
	private int genderId;
	private String avatar_link;
	private int numberOfPicture;
	private boolean online;
	private boolean verify;
	private boolean vip;
	private boolean isNew;

	public FavoriteMemberEntity() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGenderId() {
		return genderId;
	}

	public void setGenderId(int genderId) {
		this.genderId = genderId;
	}

	public String getAvatar_link() {
		return avatar_link;
	}

	public void setAvatar_link(String avatar_link) {
		this.avatar_link = avatar_link;
	}

	public int getNumberOfPicture() {
		return numberOfPicture;
	}

	public void setNumberOfPicture(int numberOfPicture) {
		this.numberOfPicture = numberOfPicture;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
