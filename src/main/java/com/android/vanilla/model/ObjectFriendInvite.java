package com.android.vanilla.model;

import com.android.vanilla.myprofile.ObjectProfile;

/**
 * A friend row in the open-chat add/invite lists: the profile keys userId, fullName, age, city,
 * imageUrl; status 0 = not yet invited or added, 1 = done.
 */
public class ObjectFriendInvite extends ObjectProfile {

	public ObjectFriendInvite() {
	}
}
