/*
 * Holds the filter and paging values of a member search as one flat object that Gson turns into
 * JSON or reads back from it. Each private field carries a @SerializedName that fixes its JSON
 * key, so a Java field name and its wire key can differ, as with latitude sent as "Lat". Callers
 * fill the object through the setters and pass it on whole; the getters only read values back and
 * nothing is computed. Numeric fields are primitives and default to 0 when never set, while the
 * String fields default to null.
 */
package com.android.vanilla.search;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one and every field
 * starts at its default value.
 */
public class SearchFullInputObject {
	/**
	 * Sent under the capitalised key DayOnline; as an int it is written as 0 when never set, which
	 * looks the same as an explicit 0.
	 */
	@SerializedName("DayOnline")
	private int DayOnline;
	
	/**
	 * Page number and page size are plain ints with no bounds check here, so a 0 or negative value
	 * reaches the JSON unchanged.
	 */
	@SerializedName("PageIndex")
	private int PageIndex;
	
	@SerializedName("PageSize")
	private int PageSize;
	
	@SerializedName("UserId")
	private int UserId;
	
	/**
	 * This is the only key here that starts with a lower-case letter; Gson matches keys by exact
	 * case, so the annotation string must stay as written for this field to round-trip.
	 */
	@SerializedName("fullName")
	private String fullName;
	
	/**
	 * Coordinates are doubles written under the short keys Lat and Lng; an unset pair is
	 * serialised as 0.0 and 0.0 rather than left out.
	 */
	@SerializedName("Lat")
	private double latitude;
	
	@SerializedName("Lng")
	private double longtitude;
	
	@SerializedName("Distance")
	private int distance;
	
	/**
	 * The age bounds are two independent ints; nothing here checks that FromAge is not above
	 * ToAge, so values such as 40 and 25 are sent as given.
	 */
	@SerializedName("FromAge")
	private int fromAge;
	
	@SerializedName("ToAge")
	private int toAge;
	
	@SerializedName("Gender")
	private int gender;
	
	/**
	 * The attribute filters from here on are Strings rather than ints; under Gson's default
	 * settings a null one is left out of the JSON entirely, unlike the int fields, which always
	 * appear.
	 */
	@SerializedName("SexualOrienId")
	private String sexualOrienId;
	
	@SerializedName("SexualRoleId")
	private String sexualRoleId;
	
	/**
	 * Height and weight ranges are each carried as two separate id strings, and no order between
	 * the From and To values is enforced here.
	 */
	@SerializedName("FromHeightId")
	private String fromHeightId;
	
	@SerializedName("ToHeightId")
	private String toHeightId;
	
	@SerializedName("FromWeightId")
	private String fromWeightId;
	
	@SerializedName("ToWeightId")
	private String toWeightId;
	
	@SerializedName("FigureId")
	private String figureId;	
	
	@SerializedName("HaircolourId")
	private String haircolourId;
	
	@SerializedName("HairlengthId")
	private String hairlengthId;
	
	@SerializedName("EyecolourId")
	private String eyecolourId;
	
	@SerializedName("BodyartId")
	private String bodyartId;
	
	@SerializedName("SmokerId")
	private String smokerId;
	
	@SerializedName("EthnicityId")
	private String ethnicityId;
	
	@SerializedName("ReligionId")
	private String religionId;
	
	@SerializedName("ChildrenId")
	private String childrenId;
	
	@SerializedName("LivingsituationId")
	private String livingsituationId;
	
	@SerializedName("EducationId")
	private String educationId;
	
	@SerializedName("ProfessionId")
	private String professionId;
	
	@SerializedName("IncomeId")
	private String incomeId;
	
	@SerializedName("RelationshipStatusId")
	private String relationshipStatusId;
	
	@SerializedName("Keyword")
	private String keyword;
	
	@SerializedName("Status")
	private int status;
	
	@SerializedName("KinkLevel")
	private String kinkLevel;
	
	@SerializedName("LookingForId")
	private String lookingForId;
	
	@SerializedName("FetishesId")
	private String fetishesId;

	public int getDayOnline() {
		return DayOnline;
	}

	public void setDayOnline(int dayOnline) {
		// The parameter name differs from the capitalised field name, so the assignment needs no
		// this qualifier; renaming the parameter to match the field would make it assign the
		// parameter to itself.
		DayOnline = dayOnline;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * The accessor spelling follows the field, while the JSON key is fixed by the annotation as
	 * Lng, so renaming the Java side does not change the wire format.
	 */
	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getFromAge() {
		return fromAge;
	}

	public void setFromAge(int fromAge) {
		this.fromAge = fromAge;
	}

	public int getToAge() {
		return toAge;
	}

	public void setToAge(int toAge) {
		this.toAge = toAge;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getSexualOrienId() {
		return sexualOrienId;
	}

	public void setSexualOrienId(String sexualOrienId) {
		this.sexualOrienId = sexualOrienId;
	}

	public String getSexualRoleId() {
		return sexualRoleId;
	}

	public void setSexualRoleId(String sexualRoleId) {
		this.sexualRoleId = sexualRoleId;
	}

	public String getFromHeightId() {
		return fromHeightId;
	}

	public void setFromHeightId(String fromHeightId) {
		this.fromHeightId = fromHeightId;
	}

	public String getFromWeightId() {
		return fromWeightId;
	}

	public void setFromWeightId(String fromWeightId) {
		this.fromWeightId = fromWeightId;
	}

	public String getToWeightId() {
		return toWeightId;
	}

	public void setToWeightId(String toWeightId) {
		this.toWeightId = toWeightId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getHaircolourId() {
		return haircolourId;
	}

	public void setHaircolourId(String haircolourId) {
		this.haircolourId = haircolourId;
	}

	public String getHairlengthId() {
		return hairlengthId;
	}

	public void setHairlengthId(String hairlengthId) {
		this.hairlengthId = hairlengthId;
	}

	
	public String getEyecolourId() {
		return eyecolourId;
	}

	public void setEyecolourId(String eyecolourId) {
		this.eyecolourId = eyecolourId;
	}

	public String getBodyartId() {
		return bodyartId;
	}

	public void setBodyartId(String bodyartId) {
		this.bodyartId = bodyartId;
	}

	public String getSmokerId() {
		return smokerId;
	}

	public void setSmokerId(String smokerId) {
		this.smokerId = smokerId;
	}

	public String getEthnicityId() {
		return ethnicityId;
	}

	public void setEthnicityId(String ethnicityId) {
		this.ethnicityId = ethnicityId;
	}

	public String getReligionId() {
		return religionId;
	}

	public void setReligionId(String religionId) {
		this.religionId = religionId;
	}

	public String getChildrenId() {
		return childrenId;
	}

	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}

	public String getLivingsituationId() {
		return livingsituationId;
	}

	public void setLivingsituationId(String livingsituationId) {
		this.livingsituationId = livingsituationId;
	}

	public String getEducationId() {
		return educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(String incomeId) {
		this.incomeId = incomeId;
	}

	public String getRelationshipStatusId() {
		return relationshipStatusId;
	}

	public void setRelationshipStatusId(String relationshipStatusId) {
		this.relationshipStatusId = relationshipStatusId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getKinkLevel() {
		return kinkLevel;
	}

	public void setKinkLevel(String kinkLevel) {
		this.kinkLevel = kinkLevel;
	}

	public String getLookingForId() {
		return lookingForId;
	}

	public void setLookingForId(String lookingForId) {
		this.lookingForId = lookingForId;
	}

	public String getFetishesId() {
		return fetishesId;
	}

	public void setFetishesId(String fetishesId) {
		this.fetishesId = fetishesId;
	}

	public String getToHeightId() {
		return toHeightId;
	}

	public void setToHeightId(String toHeightId) {
		this.toHeightId = toHeightId;
	}
	
}
