/*
 * Gson model for a single user profile as the server sends it: text fields such as email, fullName
 * and city, int counters, boolean relation flags such as isLike, isFriend and isMatch, and nested
 * collections. Every field has an initializer or a Java default, and Gson builds the object
 * through the implicit no-arg constructor, so keys missing from the JSON keep these defaults
 * instead of turning into null. The nested types hang off it: attributes, fetis and gallery lists,
 * a galleryList wrapper with its own gallery, and a menu of ObjectNumberInfoInProfile counts.
 * Getters and setters read and write the fields directly, with no checks or copies.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjectProfile {

    /**
     * Primitive fields keep their default even when the JSON sends null for them, because Gson
     * skips null values for primitive fields.
     */
    @SerializedName("userId")
    private int userId = 0;

    /**
     * String fields default to "", but an explicit JSON null overrides that and leaves the field
     * null, so callers cannot rely on these getters being non-null.
     */
    @SerializedName("email")
    private String email = "";

    @SerializedName("fullName")
    private String fullName = "";

    @SerializedName("address")
    private String address = "";

    @SerializedName("credits")
    private int credits = 0;

    @SerializedName("likes")
    private int likes = 0;

    @SerializedName("friends")
    private int friends = 0;

    @SerializedName("description")
    private String description = "";

    @SerializedName("personalFetishes")
    private String personalFetishes = "";

    @SerializedName("city")
    private String city = "";

    /**
     * birthday, like lastSeen further down, is kept as the raw string from the response; nothing
     * in this class parses it.
     */
    @SerializedName("birthday")
    private String birthday = "";

    @SerializedName("status")
    private int status = 0;

    @SerializedName("verify")
    private boolean verify = false;

    @SerializedName("images")
    private int images = 0;

    @SerializedName("imageUrl")
    private String imageUrl = "";

    @SerializedName("kinklevel")
    private int kinklevel = 0;

    @SerializedName("age")
    private int age = 0;

    /**
     * The three lists and the two nested objects default to null, so a response without these keys
     * leaves getAttributes, getFetis, getGallery, getGalleryList and getMenu returning null rather
     * than empty values.
     */
    @SerializedName("attributes")
    private ArrayList<ObjectProfileAttributes> attributes = null;

    @SerializedName("fetis")
    private ArrayList<ObjectProfileFetis> fetis = null;

    @SerializedName("gallery")
    private ArrayList<ObjectProfileGallery> gallery = null;

    /**
     * galleryList carries its own gallery list, filled from a nested JSON level; it is a separate
     * object from the top-level gallery field and the two are not kept in step.
     */
    @SerializedName("galleryList")
    private ObjectProfileGalleryList galleryList = null;

    /**
     * menu reuses ObjectNumberInfoInProfile, whose boxed fields stay null for any count the server
     * omits.
     */
    @SerializedName("menu")
    private ObjectNumberInfoInProfile menu = null;

    @SerializedName("isLike")
    private boolean isLike = false;

    @SerializedName("isFriend")
    private boolean isFriend = false;

    @SerializedName("isFavorite")
    private boolean isFavorite = false;

    /**
     * roleId has no initializer and so starts at 0 like the other int fields.
     */
    @SerializedName("roleId")
    private int roleId;

    /**
     * Read as a double, so the server may send it as either an integer or a decimal number.
     */
    @SerializedName("distance")
    private double distance = 0.0;

    /**
     * genderId starts at -1, unlike the other ints, so a profile without that key can be told
     * apart from one that sends 0.
     */
    @SerializedName("genderId")
    private int genderId = -1;

    @SerializedName("isCompleted")
    private boolean isCompleted = false;

    @SerializedName("isMatch")
    private boolean isMatch = false;

    @SerializedName("isBlocked")
    private boolean isBlocked = false;

    @SerializedName("invitedToPlay")
    private boolean invitedToPlay = false;

    @SerializedName("lastSeen")
    private String lastSeen = "";

    @SerializedName("hardLimits")
    private String hardLimits = "";

    @SerializedName("unitId")
    private int unitId = 0;

    public String getHardLimits() {
        return hardLimits;
    }

    public void setHardLimits(String hardLimits) {
        this.hardLimits = hardLimits;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public boolean isInvitedToPlay() {
        return invitedToPlay;
    }

    public void setInvitedToPlay(boolean invitedToPlay) {
        this.invitedToPlay = invitedToPlay;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getUserId() {
        return userId;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPersonalFetishes() {
        return personalFetishes;
    }

    public void setPersonalFetishes(String personalFetishes) {
        this.personalFetishes = personalFetishes;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this
     * profile.
     */
    public ArrayList<ObjectProfileAttributes> getAttributes() {
        return attributes;
    }

    /**
     * Stores the given list reference as is, null included.
     */
    public void setAttributes(ArrayList<ObjectProfileAttributes> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<ObjectProfileFetis> getFetis() {
        return fetis;
    }

    public void setFetis(ArrayList<ObjectProfileFetis> fetis) {
        this.fetis = fetis;
    }

    public ArrayList<ObjectProfileGallery> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<ObjectProfileGallery> gallery) {
        this.gallery = gallery;
    }

    public ObjectProfileGalleryList getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(ObjectProfileGalleryList galleryList) {
        this.galleryList = galleryList;
    }

    public int getKinklevel() {
        return kinklevel;
    }

    public void setKinklevel(int kinklevel) {
        this.kinklevel = kinklevel;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public ObjectNumberInfoInProfile getMenu() {
        return menu;
    }

    public void setMenu(ObjectNumberInfoInProfile menu) {
        this.menu = menu;
    }

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }


}
