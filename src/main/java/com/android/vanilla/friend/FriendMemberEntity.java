package com.android.vanilla.friend;

import com.android.vanilla.favorite.FavoriteMemberEntity;

/**
 * A member card; same fields and keys as FavoriteMemberEntity.
 */
public class FriendMemberEntity extends FavoriteMemberEntity {

	public FriendMemberEntity() {
	}
}
