package com.android.vanilla.match;

import com.android.vanilla.myprofile.ObjectProfile;

/**
 * A match card: the profile keys (userId, fullName, genderId, age, city, imageUrl, distance in
 * metres, verify, status, roleId, images, friends, likes, kinklevel).
 */
public class MatchMemberEntity extends ObjectProfile {

	public MatchMemberEntity() {
	}
}
