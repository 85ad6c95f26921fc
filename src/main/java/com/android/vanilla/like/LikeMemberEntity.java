package com.android.vanilla.like;

import com.android.vanilla.favorite.FavoriteMemberEntity;

/**
 * A member card; same fields and keys as FavoriteMemberEntity.
 */
public class LikeMemberEntity extends FavoriteMemberEntity {

	public LikeMemberEntity() {
	}
}
