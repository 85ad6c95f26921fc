/*
 * Holds a user's account fields as strings plus a language id, and splits a birthday text into
 * numbers. Each getXBirth method matches the same shape (word, comma, word, day number, comma,
 * year, as in "Monday, June 5, 1995") and captures one part. Text that does not fit gives 0. These
 * methods take the text as a parameter and do not read the stored userBirthday.
 */
package com.android.vanilla.settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAccountEntity {
	private String userName;
	private String userBirthday;
	private String userCity;
	private int userLanguageID;
	private String userEmail;
	private String userPassword;
	private String userSex;

	/**
	 * Fills every field with an empty string or 0, so getters on a new entity never return null.
	 */
	public MyAccountEntity() {
		userName = "";
		userBirthday = "";
		userCity = "";
		userLanguageID = 0;
		userEmail = "";
		userPassword = "";
		userSex = "";
	}

	public MyAccountEntity(String aName, String aBirthday, String aCity,
			int languageID, String aEmail, String aPass, String aUserSex) {
		userName = aName;
		userBirthday = aBirthday;
		userCity = aCity;
		userLanguageID = languageID;
		userEmail = aEmail;
		userPassword = aPass;
		userSex = aUserSex;
	}

	public void setUserName(String tmp) {
		userName = tmp;
	}

	public String getUserName() {
		return userName;
	}
	
	public void setUserBirthday(String tmp) {
		userBirthday = tmp;
	}

	/**
	 * Parses the weekday name in English and returns Calendar.DAY_OF_WEEK, where Sunday is 1, so
	 * "Monday, June 5, 1995" gives 2. A name that fails to parse moves on to the next match, and 0
	 * means no match parsed.
	 */
	public int getWeekBirth(String userBirthDay){
		String regex = "([A-Za-z]+),\\s+[A-Za-z]+\\s+\\d+,\\s+\\d+";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(userBirthDay);
		
		while(mat.find()){
			try {
				Date date = new SimpleDateFormat("EEEE", Locale.ENGLISH).parse(mat.group(1));
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				return cal.get(Calendar.DAY_OF_WEEK);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}		
		
		return 0;
	}
	
	/**
	 * Returns the captured day number, 5 in the example. The group holds only digits, so parseInt
	 * fails only when the number is too large for an int.
	 */
	public int getDayBirth(String userBirthDay){
		String regex = "[A-Za-z]+,\\s+[A-Za-z]+\\s+(\\d+),\\s+\\d+";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(userBirthDay);
		
		if(mat.find()){
			return Integer.parseInt(mat.group(1));
		} 		
		
		return 0;
	}
	
	/**
	 * Returns Calendar.MONTH, which counts from 0, so "June" gives 5, not 6. A result of 0 can
	 * mean either January or no match.
	 */
	public int getMonthBirth(String userBirthDay){
		String regex = "[A-Za-z]+,\\s+([A-Za-z]+)\\s+\\d+,\\s+\\d+";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(userBirthDay);
		
		while(mat.find()){
			try {
			Date date = new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(mat.group(1));		     
			Calendar cal = Calendar.getInstance();
		    cal.setTime(date);
		    return cal.get(Calendar.MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}		
		
		return 0;
	}
	
	/**
	 * Returns the digits after the last comma, 1995 in the example.
	 */
	public int getYearBirth(String userBirthDay){
		String regex = "[A-Za-z]+,\\s+[A-Za-z]+\\s+\\d+,\\s+(\\d+)";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(userBirthDay);
		
		if(mat.find()){
			return Integer.parseInt(mat.group(1));
		} 		
		return 0;
	}
	
	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserCity(String tmp) {
		userCity = tmp;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserLanguageID(int tmp) {
		userLanguageID = tmp;
	}

	public int getUserLanguageID() {
		return userLanguageID;
	}

	public void setUserEmail(String tmp) {
		userEmail = tmp;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserPassword(String tmp) {
		userPassword = tmp;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getUserSex(){
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
		
}
