package com.android.vanilla.visitor;

import com.android.vanilla.favorite.FavoriteMemberEntity;

/**
 * A member card; same fields and keys as FavoriteMemberEntity.
 */
public class VisitorMemberEntity extends FavoriteMemberEntity {

	public VisitorMemberEntity() {
	}
}
